/*
 * Gives one object access to the AppDatabase DAOs for programs, days, sets, the user profile, and
 * the finished-day and finished-set records. Reads return RxJava Singles and writes return
 * Completables, and each is returned as the DAO gives it. Callers therefore subscribe to the
 * result and choose its threads. Profile updates go to the row for the userId captured at
 * construction, which DbHelper reads from preferences.
 */
package com.ds.bettero.domain.repositories

import android.app.Application
import com.ds.bettero.data.dao.DayDao
import com.ds.bettero.data.dao.DayFinishedDao
import com.ds.bettero.data.dao.ProfileDao
import com.ds.bettero.data.dao.ProgramDao
import com.ds.bettero.data.dao.SetDao
import com.ds.bettero.data.dao.SetFinishedDao
import com.ds.bettero.data.db.AppDatabase
import com.ds.bettero.data.entities.DayEntity
import com.ds.bettero.data.entities.DayFinishedEntity
import com.ds.bettero.data.entities.ProfileEntity
import com.ds.bettero.data.entities.ProgramEntity
import com.ds.bettero.data.entities.SetEntity
import com.ds.bettero.data.entities.SetFinishedEntity
import io.reactivex.Completable
import io.reactivex.Single

class DatabaseRepository(application: Application, private val userId: String?) {
    /**
     * Each DAO is assigned exactly once in init, and all come from the same AppDatabase instance.
     */
    private val programDao: ProgramDao
    private val dayDao: DayDao
    private val dayFinishedDao: DayFinishedDao
    private val setDao: SetDao
    private val setFinishedDao: SetFinishedDao
    private val profileDao: ProfileDao

    /**
     * The !! makes construction throw if getAppDataBase returns null. The following DAO lookups
     * rely on the resulting smart-cast non-null reference.
     */
    init {
        val appDataBase = AppDatabase.getAppDataBase(application)
        programDao = appDataBase!!.programDao()
        setDao = appDataBase.setDao()
        setFinishedDao = appDataBase.setFinishedDao()
        dayDao = appDataBase.dayDao()
        dayFinishedDao = appDataBase.dayFinishedDao()
        profileDao = appDataBase.profileDao()
    }

    fun getPrograms(): Single<List<ProgramEntity>> {
        return programDao.getPrograms()
    }

    fun getProgram(id: String): Single<ProgramEntity> {
        return programDao.getProgram(id)
    }

    fun getDaysByList(ids: List<String>): Single<List<DayEntity>> {
        return dayDao.getDaysByIds(ids)
    }

    /**
     * The id is a day's networkId, as the screens pass it; a missing day fails the Single.
     */
    fun getDayById(id: String): Single<DayEntity> {
        // Reuses the list query with a single id. When the list is empty, first() throws
        // NoSuchElementException inside map, and that exception becomes the Single's error.
        return dayDao.getDaysByIds(listOf(id)).map { it.first() }
    }

    fun getSets(): Single<List<SetEntity>> {
        return setDao.getSets()
    }

    fun getSet(id: String): Single<SetEntity> {
        return setDao.getSet(id)
    }

    fun getProfile(): Single<ProfileEntity> {
        return profileDao.getProfile()
    }

    /**
     * Every profile update targets the constructor's userId. If that id is null, !! throws a
     * NullPointerException at call time, before any Completable is returned.
     */
    fun updateAge(age: Int, id: String): Completable {
        return profileDao.updateAge(age, userId!!)
    }

    fun updateGoal(goal: String?, id: String): Completable {
        return profileDao.updateGoal(goal, userId!!)
    }

    fun updateOnBoardingDone(isDone: Boolean, id: String): Completable {
        return profileDao.updateOnBoardingDone(isDone, userId!!)
    }

    fun updateTimestamp(timeStamp: Long, id: String): Completable {
        return profileDao.updateTimeStamp(timeStamp, userId!!)
    }

    fun insertProfile(profile: ProfileEntity): Completable {
        return profileDao.insertProfile(profile)
    }

    fun getFinishedSets(): Single<List<SetFinishedEntity>> {
        return setFinishedDao.getSets()
    }

    /**
     * Returns only the finished days whose parent matches parentId. getAllFinishedDays returns
     * every finished day unfiltered.
     */
    fun getFinishedDays(parentId: String): Single<List<DayFinishedEntity>> {
        return dayFinishedDao.getDaysByParentId(parentId)
    }

    fun getAllFinishedDays(): Single<List<DayFinishedEntity>> {
        return dayFinishedDao.getDays()
    }

    fun insertFinishedDay(day: DayFinishedEntity): Completable {
        return dayFinishedDao.insertDay(day)
    }

    fun insertFinishedSet(set: SetFinishedEntity): Completable {
        return setFinishedDao.insertFinishedSet(set)
    }

}
