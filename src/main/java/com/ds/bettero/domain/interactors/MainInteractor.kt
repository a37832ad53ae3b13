/*
 * Read-only contract over the Amplify-generated Program, Set and Day models. Full lists come back
 * as RxJava Observables, while lookups by id return LiveData for observation from the UI.
 */
package com.ds.bettero.domain.interactors

import androidx.lifecycle.LiveData
import com.amplifyframework.datastore.generated.model.Day
import com.amplifyframework.datastore.generated.model.Program
import com.amplifyframework.datastore.generated.model.Set
import io.reactivex.Observable

interface MainInteractor {

    fun getPrograms(): Observable<List<Program>>

    fun getProgramById(id: String): LiveData<Program>

    fun getSets(): Observable<List<Set>>

    fun getSetById(id: String): LiveData<Set>

    fun getDays(): Observable<List<Day>>

    fun getDayById(id: String): LiveData<Day>

}
