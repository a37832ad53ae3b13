/*
 * Holds the set id and day ids for one set screen and returns Single queries for them from the
 * database repository. The repository is fetched from DbHelper once, when the view model is built.
 * setData must run before loadDays or loadSet, because both read the values it stores.
 */
package com.ds.bettero.ui.set

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.ds.bettero.data.entities.DayEntity
import com.ds.bettero.data.entities.SetEntity
import com.ds.bettero.domain.DbHelper
import com.ds.bettero.domain.repositories.DatabaseRepository

import io.reactivex.Single

import javax.inject.Inject

class SetViewModel @Inject constructor(): ViewModel() {

    private var setId: String = ""
    private var listDays: List<String> = emptyList()

    var setModel: SetModel = SetModel()
    internal var set: LiveData<SetEntity>? = null

    private var databaseRepository: DatabaseRepository?

    init {
        databaseRepository = DbHelper.getDatabaseRepository()
    }

    /**
     * Without this call, loadSet queries an empty id and loadDays queries an empty list.
     */
    fun setData(setId: String, listDays: List<String>) {
        this.setId = setId
        this.listDays = listDays
    }

    fun loadDays(): Single<List<DayEntity>> =
        databaseRepository!!.getDaysByList(listDays)

    fun loadSet(): Single<SetEntity> =
        databaseRepository!!.getSet(setId)
}
