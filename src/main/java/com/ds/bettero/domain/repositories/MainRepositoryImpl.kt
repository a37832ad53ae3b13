/*
 * Looks up Program, Set and Day records through Amplify GraphQL queries, and passes timestamp and
 * subscription calls on to the injected api. Single-record lookups return a MutableLiveData that
 * the query callback fills later, while list lookups return a ReplaySubject that emits one list
 * and then completes. Each call creates its own holder and returns it at once, before the
 * asynchronous query answers, so callers must observe or subscribe to get data.
 */
package com.ds.bettero.domain.repositories

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.amplifyframework.api.graphql.model.ModelQuery
import com.amplifyframework.core.Amplify
import com.amplifyframework.datastore.generated.model.Day
import com.amplifyframework.datastore.generated.model.Program
import com.amplifyframework.datastore.generated.model.Set
import com.ds.bettero.data.retrofit.SubscriptionRequest
import com.ds.bettero.domain.retrofit.ApiInterface
import io.reactivex.Observable
import io.reactivex.subjects.ReplaySubject
import javax.inject.Inject

class MainRepositoryImpl @Inject constructor(val api: ApiInterface) : MainRepository{
    override fun timestamp(url: String): Observable<Int> {
        return api.timestamp(url)
    }

    override fun getProgramById(id: String): MutableLiveData<Program> {
        val observable = MutableLiveData<Program>()
        Amplify.API.query(
            ModelQuery.get(
                Program::class.java, id
            ),
            { response ->
                val program: Program? = response.data
                // postValue hands the value to the main thread, which lets this callback run on
                // any thread; a missing record is posted as null.
                observable.postValue(program)
            },
            { error ->
                Log.e("Program Error", "Query failed", error)
                // A failed query is posted as null too, so observers are not left waiting.
                observable.postValue(null)
            }
        )
        // This log line runs before either callback, because the query is asynchronous.
        Log.d("Program", "Test")
        return observable
    }

    override fun getPrograms(): Observable<List<Program>> {
        // A ReplaySubject also hands the list and the completion to a caller that subscribes
        // after the query callback has fired.
        val subject = ReplaySubject.create<List<Program>>()
        Amplify.API.query(
            ModelQuery.list(Program::class.java),
            { response ->
                val programs = response.data.toMutableList()
                // One list is emitted and then the stream completes, so subscribers get exactly
                // one value.
                subject.onNext(programs)
                subject.onComplete()
                Log.d("Programs", programs.toString())
            },
            { error -> subject.onError(error)}
        )
        return subject
    }

    override fun getSets(): Observable<List<Set>> {
        val subject = ReplaySubject.create<List<Set>>()
        Amplify.API.query(
            ModelQuery.list(Set::class.java),
            { response ->
                val sets = response.data.toMutableList()
                // Emission order matches getPrograms: one list, then completion, or onError if the
                // query fails.
                subject.onNext(sets)
                subject.onComplete()
                Log.d("Sets", sets.toString())
            },
            { error -> subject.onError(error)}
        )
        return subject
    }

    override fun getSet(id: String): MutableLiveData<Set> {
        val observable = MutableLiveData<Set>()
        Amplify.API.query(
            ModelQuery.get(
                Set::class.java, id
            ),
            { response ->
                val set: Set? = response.data
                observable.postValue(set)
                Log.d("Sets", set.toString())
            },
            { error ->
                Log.e("Sets Error", "Query failed", error)
                // The error path posts null here as well, so observers of a set always get an
                // answer.
                observable.postValue(null)
            }
        )
        return observable
    }


    override fun getDay(id: String): MutableLiveData<Day> {
        val observable = MutableLiveData<Day>()
        Amplify.API.query(
            ModelQuery.get(
                Day::class.java, id
            ),
            { response ->
                val day: Day? = response.data
                // Unlike getSet, getDay posts nothing when the record is null or the query fails,
                // so its observers get no value in those cases.
                if (day != null) {
                    observable.postValue(day)
                    Log.d("Sets", day.toString())
                }
            },
            { error -> Log.e("Day Error", "Query failed", error)}
        )
        return observable
    }

    override fun getDays(): Observable<List<Day>> {
        val subject = ReplaySubject.create<List<Day>>()
        Amplify.API.query(
            ModelQuery.list(Day::class.java),
            { response ->
                val days = response.data.toMutableList()
                if (days != null) {
                    // Days are sorted ascending by number before they are emitted, so listed
                    // numbers 3, 1, 2 arrive as 1, 2, 3.
                    days.sortBy { it.number }
                    subject.onNext(days)
                    subject.onComplete()
                    Log.d("Sets", days.toString())
                }
            },
            { error -> subject.onError(error)}
        )
        return subject
    }

    override fun sendSubscription(url: String, body: SubscriptionRequest): Observable<String> {
        // Each nullable request field is replaced with an empty string when null, so every
        // argument passed to the api is non-null.
        val packageName = body.bundleId ?: ""
        val appsFlyerId = body.appsFlyerId ?: ""
        val idfa = body.IDFA ?: ""
        val currency = body.currency ?: ""
        val language = body.language ?: ""
        val productId = body.productId ?: ""
        val productValue = body.productValue ?: ""
        val productValue2 = body.productValue2 ?: ""
        val vendorId = body.vendorId ?: ""
        val purchaseToken = body.purchaseToken ?: ""
        // Arguments are positional, so their order must match the api's parameter order for
        // sendSubscription.
        return api.sendSubscription(url, packageName, appsFlyerId, idfa, currency, language, productId, productValue, productValue2, vendorId, purchaseToken)
    }
}
