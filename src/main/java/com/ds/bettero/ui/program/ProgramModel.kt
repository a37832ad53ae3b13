/*
 * Bundles a program with its days and finished-day records; lists default to empty, the program to
 * null.
 */
package com.ds.bettero.ui.program

import com.ds.bettero.data.entities.DayEntity
import com.ds.bettero.data.entities.DayFinishedEntity
import com.ds.bettero.data.entities.ProgramEntity

data class ProgramModel(var program: ProgramEntity? = null, var dayList: List<DayEntity> = listOf(), var dayFinishedList: List<DayFinishedEntity> = listOf())
