/*
 * Exposes repository reads and writes as Rx Single and Completable values keyed by the id fields,
 * which callers must set before calling the loaders. Finished copies are built from a loaded set
 * or day with status DONE and inserted through the repository.
 */
package com.ds.bettero.ui.congrats

import androidx.lifecycle.ViewModel

import com.ds.bettero.data.entities.DayEntity
import com.ds.bettero.data.entities.DayFinishedEntity
import com.ds.bettero.data.entities.ProgramEntity
import com.ds.bettero.data.entities.SetEntity
import com.ds.bettero.data.entities.SetFinishedEntity
import com.ds.bettero.data.helpers.StatusEnum
import com.ds.bettero.domain.DbHelper
import com.ds.bettero.domain.repositories.DatabaseRepository

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject

/**
 * Loads programs, sets and days and marks sets and days as finished
 * */
class CongratsViewModel @Inject constructor() : ViewModel() {
    var programEntity: ProgramEntity? = null
    /**
     * Fetched once when the view model is built; every call force-unwraps it, so a null repository
     * throws.
     */
    private var databaseRepository: DatabaseRepository? = DbHelper.getDatabaseRepository()
    var id: String? = ""
    var dayId: String? = ""
    var nextDayId: String? = ""
    var setStrId: String? = ""
    var isReminder: Boolean = false

    fun loadProgramById(): Single<ProgramEntity> {
        // Reads id, the same field loadSetById uses, so id must hold a program id at this point.
        return databaseRepository!!.getProgram(id!!)
    }

    fun loadSetById(): Single<SetEntity> {
        return databaseRepository!!.getSet(id!!)
    }

    fun loadDayById(): Single<DayEntity> {
        // dayId must be set to a non-null value first, or this throws before any query.
        return databaseRepository!!.getDayById(dayId!!)
    }

    fun loadDays(listDays: List<String>): Single<List<DayEntity>> {
        return databaseRepository!!.getDaysByList(listDays)
    }

    fun setFinished(set: SetEntity): Completable {
        val setFinished = SetFinishedEntity(set.networkId,
            set.setId,
            set.name,
            set.shortDescription,
            set.longDescription,
            set.totalMins,
            set.days,
            set.image,
            StatusEnum.DONE)
        return databaseRepository!!.insertFinishedSet(setFinished)
    }

    fun setFinishedDay(dayEntity: DayEntity): Completable {
        // The day's networkId fills both the first and third fields, and the current id field
        // links the finished day, so id must be non-null.
        val finishedDay = DayFinishedEntity(dayEntity.networkId,
            this.id!!,
            dayEntity.networkId,
            dayEntity.number,
            dayEntity.name,
            dayEntity.description,
            dayEntity.daysRepeatId,
            dayEntity.duration,
            dayEntity.video,
            dayEntity.image,
            StatusEnum.DONE)
        return databaseRepository!!.insertFinishedDay(finishedDay)
    }
}
