/*
 * Loads a program from the database repository and joins it with its day records and finished-day
 * records into one ProgramModel. setData stores the program id and day id list that the private
 * loaders read, and loadCombine overwrites both from the ProgramEntity it is given before building
 * its queries. The repository is fetched once at construction and dereferenced with !!, so a null
 * repository throws on any load call.
 */
package com.ds.bettero.ui.program

import android.app.Application

import androidx.lifecycle.ViewModel

import com.ds.bettero.data.entities.DayEntity
import com.ds.bettero.data.entities.DayFinishedEntity
import com.ds.bettero.data.entities.ProgramEntity
import com.ds.bettero.domain.DbHelper
import com.ds.bettero.domain.repositories.DatabaseRepository

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

import javax.inject.Inject

class ProgramViewModel @Inject constructor() : ViewModel() {

    private var databaseRepository: DatabaseRepository? = DbHelper.getDatabaseRepository()

    var programModel = ProgramModel()

    private var programId: String = ""
    private var listDays: List<String> = emptyList()

    lateinit var application: Application

    fun setData(programId: String, listDays: List<String>) {
        this.programId = programId
        this.listDays = listDays
    }

    /**
     * Load program from db
     */
    fun loadProgram(): Single<ProgramEntity> {
        return databaseRepository!!.getProgram(programId)
    }

    /**
     * Load program`s days from db
     */
    private fun loadDays(): Single<List<DayEntity>> {
        return databaseRepository!!.getDaysByList(listDays)
    }

    /**
     * Load program`s finished days from db
     */
    private fun loadFinishedDays(): Single<List<DayFinishedEntity>> {
        return databaseRepository!!.getFinishedDays(programId)
    }

    /**
     * Combines the program with its days and finished days
     */
    fun loadCombine(program: ProgramEntity): Observable<ProgramModel> {
        // loadDays and loadFinishedDays read these fields, so they are reset from the given
        // program before the queries are built; a null days list becomes an empty one.
        programId = program.networkId
        listDays = program.days ?: emptyList()

        // Each Single emits once, so combineLatest emits one ProgramModel after both lists arrive;
        // an error in either query fails the whole stream.
        return Observable.combineLatest(
            loadDays().toObservable(),
            loadFinishedDays().toObservable(),
            BiFunction<
                    List<DayEntity>,
                    List<DayFinishedEntity>,
                    ProgramModel>
            { days, finishedDays ->
                ProgramModel(program,
                    days,
                    finishedDays)
            }
        )
    }

}
