/*
 * Pairs an optional set with its list of days, empty by default.
 */
package com.ds.bettero.ui.set

import com.ds.bettero.data.entities.DayEntity
import com.ds.bettero.data.entities.SetEntity

data class SetModel(var set: SetEntity? = null, var dayList: List<DayEntity> = emptyList())
