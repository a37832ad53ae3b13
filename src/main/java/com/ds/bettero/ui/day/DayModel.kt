/*
 * Pairs an optional program with an optional day; both start as null.
 */
package com.ds.bettero.ui.day

import com.ds.bettero.data.entities.DayEntity
import com.ds.bettero.data.entities.ProgramEntity

data class DayModel(
    var  program: ProgramEntity? = null,
    var  day: DayEntity? = null

) {
}
