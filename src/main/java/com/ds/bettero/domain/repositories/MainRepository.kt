/*
 * Contract for the remote content source. It provides lists of Amplify Program, Set and Day models
 * as Observables and single items by id as LiveData. It also has two calls made against a given
 * URL: one fetches a timestamp as an Int, and the other posts a SubscriptionRequest and returns a
 * String response.
 */
package com.ds.bettero.domain.repositories

import androidx.lifecycle.LiveData
import com.amplifyframework.datastore.generated.model.Day
import com.amplifyframework.datastore.generated.model.Program
import com.amplifyframework.datastore.generated.model.Set
import com.ds.bettero.data.retrofit.SubscriptionRequest
import io.reactivex.Observable

interface MainRepository {

    fun getPrograms(): Observable<List<Program>>

    fun getProgramById(id: String): LiveData<Program>

    fun getSets(): Observable<List<Set>>

    fun getSet(id: String): LiveData<Set>

    fun getDays(): Observable<List<Day>>

    fun getDay(id: String): LiveData<Day>

    fun timestamp(url: String): Observable<Int>

    fun sendSubscription(url: String, body: SubscriptionRequest): Observable<String>

}
