/*
 * Holds a day screen's ids and hands out database queries built from them. The activity must set
 * id and programId before calling the load methods. Each method returns a Single from a repository
 * taken from DbHelper when the model is created, and it throws a NullPointerException if that
 * repository is null.
 */
package com.ds.bettero.ui.day

import androidx.lifecycle.ViewModel
import com.ds.bettero.data.entities.DayEntity
import com.ds.bettero.data.entities.ProgramEntity
import com.ds.bettero.domain.DbHelper
import com.ds.bettero.domain.repositories.DatabaseRepository
import io.reactivex.Single
import javax.inject.Inject

class DayViewModel @Inject constructor() : ViewModel() {
    private var databaseRepository: DatabaseRepository? = DbHelper.getDatabaseRepository()

    var daysEntity : DayEntity? = null
    var programId: String = ""
    var id: String = ""
    var nextDayId: String = ""

    /**
     * Filled by the activity with the program's day network ids, in the order the load returns
     * them.
     */
    var listDaysNetworkId: List<String> = emptyList()





    fun loadDayById(): Single<DayEntity> {
        return databaseRepository!!.getDayById( id)
    }
    fun loadProgram(): Single<ProgramEntity> {
        return databaseRepository!!.getProgram(programId)
    }

    fun loadDays(ids:List<String>): Single<List<DayEntity>> {
        return databaseRepository!!.getDaysByList(ids)
    }
}
