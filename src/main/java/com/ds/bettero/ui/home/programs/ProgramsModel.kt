/*
 * Pairs the programs with the finished days loaded together for the carousel.
 */
package com.ds.bettero.ui.home.programs

import com.ds.bettero.data.entities.DayFinishedEntity
import com.ds.bettero.data.entities.ProgramEntity

data class ProgramsModel(val programs: List<ProgramEntity>, val finishedDays: List<DayFinishedEntity>)
