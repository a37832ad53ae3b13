/*
 * Wraps database reads and one update as RxJava Single and Completable values, leaving
 * subscription and threading to the caller. Each load call returns the repository's stream
 * unchanged. The public fields are not filled by this class, so callers store loaded results in
 * them to keep them across activity recreation.
 */
package com.ds.bettero.ui.home

import androidx.lifecycle.ViewModel
import com.ds.bettero.data.entities.DayFinishedEntity
import com.ds.bettero.data.entities.ProfileEntity
import com.ds.bettero.data.entities.ProgramEntity
import com.ds.bettero.data.entities.SetEntity
import com.ds.bettero.data.entities.SetFinishedEntity
import com.ds.bettero.domain.DbHelper
import com.ds.bettero.domain.repositories.DatabaseRepository
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class HomeActivityViewModel @Inject constructor() : ViewModel() {

    /**
     * Taken from DbHelper when the view model is built rather than injected, although the
     * constructor is marked for injection.
     */
    private val databaseRepository: DatabaseRepository = DbHelper.getDatabaseRepository()

    var profileEntity: ProfileEntity? = null

    var programList: List<ProgramEntity> = listOf()

    var finishedDayList: List<DayFinishedEntity> = listOf()

    /**
     * Nullable, unlike programList and finishedDayList, so readers must handle null as well as
     * empty.
     */
    var setList: List<SetEntity>? = listOf()

    var setFinishedList: List<SetFinishedEntity>? = listOf()


    fun loadProfile(): Single<ProfileEntity> {
        return databaseRepository.getProfile()
    }

    fun loadSets(): Single<List<SetEntity>> {
        return databaseRepository.getSets()
    }

    fun loadFinishedSets(): Single<List<SetFinishedEntity>> {
        return databaseRepository.getFinishedSets()
    }

    fun loadPrograms(): Single<List<ProgramEntity>> {
        return databaseRepository.getPrograms()
    }

    fun loadFinishedDays(): Single<List<DayFinishedEntity>> {
        return databaseRepository.getAllFinishedDays()
    }

    /**
     * Always passes "1" as the second argument along with the given age.
     */
    fun updateAge(age: Int): Completable{
        return databaseRepository.updateAge(age,"1")
    }

}
