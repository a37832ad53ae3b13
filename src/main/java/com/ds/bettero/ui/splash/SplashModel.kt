/*
 * Mutable holder for lists of programs, sets and days plus an optional profile; the lists start
 * empty and the profile starts null until assigned.
 */
package com.ds.bettero.ui.splash

import com.ds.bettero.data.entities.DayEntity
import com.ds.bettero.data.entities.ProfileEntity
import com.ds.bettero.data.entities.ProgramEntity
import com.ds.bettero.data.entities.SetEntity

data class SplashModel(var programs: List<ProgramEntity> = emptyList(),
                       var sets: List<SetEntity> = emptyList(),
                       var days: List<DayEntity> = emptyList(),
                       var profileEntity: ProfileEntity? = null)
