/*
 * Runs the splash screen's startup: it asks the server for a timestamp, then reads the stored
 * profile and decides whether to refresh the local program, set and day tables before opening
 * SubscriptionCheckActivity. The timestamp call starts the chain, getProfile compares that value
 * with the profile's lastTimeStamp, and getAllData downloads all three lists together and replaces
 * their tables. Every subscription that is added to disposable is cancelled in onStop and rebuilt
 * in onResume. If an AmplifyException reaches the final subscriber, a bottom dialog is shown, and
 * its button restarts the whole chain.
 */
package com.ds.bettero.ui.splash

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.amplifyframework.AmplifyException
import com.amplifyframework.datastore.generated.model.Day
import com.amplifyframework.datastore.generated.model.Program
import com.amplifyframework.datastore.generated.model.Set
import com.ds.bettero.R
import com.ds.bettero.data.db.AppDatabase
import com.ds.bettero.data.entities.DayEntity
import com.ds.bettero.data.entities.ProfileEntity
import com.ds.bettero.data.entities.ProgramEntity
import com.ds.bettero.data.entities.SetEntity
import com.ds.bettero.data.mappers.Day2DayEntityMapper
import com.ds.bettero.data.mappers.Program2ProgramEntityMapper
import com.ds.bettero.data.mappers.Set2SetEntityMapper
import com.ds.bettero.domain.DbHelper
import com.ds.bettero.domain.repositories.DatabaseRepository
import com.ds.bettero.domain.repositories.MainRepositoryImpl
import com.ds.bettero.domain.retrofit.ApiInterface
import com.ds.bettero.ui.helpers.DataManager
import com.ds.bettero.ui.helpers.getPreferences
import com.ds.bettero.ui.pricing.SubscriptionCheckActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class SplashScreenActivity : AppCompatActivity() {

    private val repository = MainRepositoryImpl(ApiInterface.Factory.create())
    /**
     * A var because onResume swaps in a fresh container after onStop has disposed this one.
     */
    private var disposable = CompositeDisposable()
    private val dbRepository: DatabaseRepository = DbHelper.getDatabaseRepository()
    /**
     * Holds the stored user id, or an empty string when there is none, and is the id every profile
     * is saved or rewritten with.
     */
    private var appsFlyerId = ""
    /**
     * Programs whose id matches this, ignoring case, are kept out of the local program table.
     */
    private val oldProgramId = "p1"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appsFlyerId = getPreferences().userId ?: ""
        // On the first onResume this container is not yet disposed, so loading starts only once.
        disposable.add(getTimestamp())
    }

    private fun getTimestamp(): Disposable {
        // A failed request still goes on, with timestamp 0, so a stored profile with a
        // lastTimeStamp of 0 or more takes the no-refresh path.
        return repository.timestamp(DataManager().signedUrl(getString(R.string.timestamp_url)).toString())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                getProfile(it.toLong())
            }, {
                getProfile(0)
            })
    }

    /**
     * combineLatest emits once all three sources have emitted, pairing the newest lists with the
     * given profile.
     */
    private fun getAllData(profile: ProfileEntity): Observable<SplashModel> =
        Observable.combineLatest(
            getPrograms(),
            getSets(),
            getDays()
        ) { programList: List<ProgramEntity>, setList: List<SetEntity>, dayList: List<DayEntity> ->
            SplashModel(programList, setList, dayList, profile)
        }

    private fun getPrograms(): Observable<List<ProgramEntity>> =
        repository.getPrograms()
            .subscribeOn(Schedulers.io())
            .map { programList: List<Program> ->
                return@map Program2ProgramEntityMapper()
                    .map2ProgramEntityList(programList)
            }
            .doOnNext { list ->
                val programDao = AppDatabase.getAppDataBase(this)?.programDao()
                // Clears the table before inserting, so the table mirrors only the latest
                // download.
                programDao?.deleteAll()
                val filteredList = arrayListOf<ProgramEntity>()

                list.forEach {
                    // The filter affects only what is written, because doOnNext passes the
                    // unfiltered list on to the combined SplashModel.
                    if (it.programId!!.toLowerCase(Locale.ROOT) != oldProgramId) {
                        filteredList.add(it)
                    }
                }
                programDao?.insertAll(filteredList)
            }

    private fun getSets(): Observable<List<SetEntity>> =
        repository.getSets()
            .subscribeOn(Schedulers.io())
            .map { setList: List<Set> ->
                Set2SetEntityMapper().map2SetEntityList(setList)
            }
            .doOnNext { list: List<SetEntity> ->
                val setDao = AppDatabase.getAppDataBase(this)?.setDao()
                // Replaces the whole set table with the downloaded list, on the io thread.
                setDao?.deleteAll()
                setDao?.insertAll(list)
            }

    private fun getDays(): Observable<List<DayEntity>> =
        repository.getDays()
            .subscribeOn(Schedulers.io())
            .map { dayList: List<Day> ->
                Day2DayEntityMapper().map2DayEntityList(dayList)
            }
            .doOnNext { list: List<DayEntity> ->
                val dayDao = AppDatabase.getAppDataBase(this)?.dayDao()
                // Same replace-all step as for sets, applied to days.
                dayDao?.deleteAll()
                dayDao?.insertAll(list)
            }


    private fun insertProfile(profileEntity: ProfileEntity, timestamp: Long): Disposable {
        return dbRepository.insertProfile(profileEntity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Reads the profile again once it is stored, so a first launch continues through
                // the normal path.
                getProfile(timestamp)
            }, { println(it) })
    }

    private fun updateTimeStamp(timestamp: Long, id: String): Disposable {
        return dbRepository.updateTimestamp(timestamp, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

            }, { println(it) })
    }

    private fun getProfile(timestamp: Long) {
        disposable.add(dbRepository.getProfile()
            .toObservable().subscribeOn(Schedulers.io())
            .doOnError {
                // A failed profile read creates a profile with only the stored user id, and
                // insertProfile then restarts getProfile.
                val emptyProfile = ProfileEntity(id = appsFlyerId)
                insertProfile(emptyProfile, timestamp)
            }.flatMap { profileEntity: ProfileEntity ->
                // A profile made before consent has no user id, but updates are keyed by the stored one
                if (profileEntity.id != appsFlyerId) dbRepository.insertProfile(profileEntity.copy(id = appsFlyerId)).blockingAwait()

                Log.i("PricingRevenueCat", "initializeSplash: ${profileEntity.id}")
                if (profileEntity.lastTimeStamp == null) {
                    // A profile that has never been stamped always gets a full download.
                    getAllData(profileEntity)
                } else if (profileEntity.lastTimeStamp!! < timestamp) {

                    // Example: stored lastTimeStamp 100 and server timestamp 200 give a profile
                    // stamped 200, and the data is downloaded again.
                    val updatedProfile = ProfileEntity(
                        dbId = profileEntity.dbId,
                        lastTimeStamp = timestamp,
                        id = profileEntity.id,
                        age = profileEntity.age,
                        isOnBoardingDone = profileEntity.isOnBoardingDone,
                        goal = profileEntity.goal,
                        secret = profileEntity.secret,
                        isSubscriber  = profileEntity.isSubscriber
                    )
                    getAllData(updatedProfile)
                } else {
                    // A stored stamp equal to or newer than the server's skips the download, and
                    // the model carries no lists.
                    Observable.just(SplashModel(profileEntity = profileEntity))
                }
            }
            .flatMap { splashModel: SplashModel ->
                return@flatMap if (
                    (splashModel.programs.isNullOrEmpty() ||
                    splashModel.sets.isNullOrEmpty() || splashModel.days.isNullOrEmpty()) &&
                    (splashModel.profileEntity?.lastTimeStamp != null &&
                            !(splashModel.profileEntity?.lastTimeStamp == 0L))
                ) {
                    // Reached only with a missing list and a non-zero stamp, so a positive stamp
                    // passes the model on as is, while a negative stamp triggers a download.
                    if ((splashModel.profileEntity?.lastTimeStamp ?: 0L) > 0)
                        Observable.just(splashModel)
                    else
                        getAllData(splashModel.profileEntity!!)
                } else {
                    // Example: after a download on the 100-versus-200 case, the lists are filled,
                    // so the stamp 200 is written for this profile id.
                    updateTimeStamp(timestamp, splashModel.profileEntity?.id ?: "1")
                    Observable.just(splashModel)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ splashModel: SplashModel ->

                if (splashModel.profileEntity?.id != null) {
                    // Opens the next screen only when the profile has an id, passing whether
                    // onboarding was finished (false if unknown).
                    startActivity(Intent(this@SplashScreenActivity, SubscriptionCheckActivity::class.java).apply {
                        putExtra("isOnBoardingDone", splashModel.profileEntity?.isOnBoardingDone ?: false)
                    })
                    finish()
                }
            }, {
                Log.e("SplashScreen", "getProfile: ", it)
                // Only AmplifyException errors bring up the retry dialog, and every other error is
                // just logged.
                if (it is AmplifyException) {
                    openErrorDialog()
                }
            }))
    }

    private fun openErrorDialog() {
        val alertDialog = AlertDialog.Builder(this)
            .setView(R.layout.dialog_error)
            .show()
        val attributes: WindowManager.LayoutParams? = alertDialog.window?.attributes
        attributes?.gravity = Gravity.BOTTOM
        // 16dp converted to pixels
        attributes?.y = (16 * (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
        alertDialog.window?.attributes = attributes
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val okBtn = alertDialog.window?.findViewById<Button>(R.id.errorButtonOkId)
        okBtn?.setOnClickListener {
            // Cancels whatever is still running before the retry starts.
            disposable.clear()
            // The lambda only builds a consumer and drops it, so errors sent to the global RxJava
            // handler are ignored from then on.
            RxJavaPlugins.setErrorHandler { Functions.emptyConsumer<Throwable>() }
            // Closes the dialog the same way a back press would.
            alertDialog.onBackPressed()
            getTimestamp()
        }
    }

    override fun onResume() {
        super.onResume()
        // A disposed CompositeDisposable disposes anything added later, so a new one is needed
        // after onStop, and the loading that onStop cancelled starts again.
        if (disposable.isDisposed) {
            // Happens only after onStop, so returning to the screen starts the whole load again.
            disposable = CompositeDisposable()
            disposable.add(getTimestamp())
        }
    }

    override fun onStop() {
        // Cancels the timestamp request, the profile chain and any data download still running.
        disposable.dispose()
        super.onStop()
    }
}
