/*
 * Shows the result screen after a workout: the scored time, a row of four smile reactions to pick
 * from, and a Next button that marks either a program day or a set as finished, then opens
 * ProgramActivity or SetActivity. onCreate reads the intent extras and stores the ids on
 * CongratsViewModel before any load is requested. The "fromActivity" value chooses the path:
 * PlayerEnum.FROMDAY takes the day path, and any other value takes the set path. Each path is an
 * Rx chain that loads the data on the io thread, saves it as finished, then navigates on the main
 * thread. Every subscription goes into one CompositeDisposable, which onStop disposes and onResume
 * replaces.
 */
package com.ds.bettero.ui.congrats_set

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.BetterOApplication
import com.ds.bettero.R
import com.ds.bettero.data.entities.DayEntity
import com.ds.bettero.data.entities.ProgramEntity
import com.ds.bettero.data.entities.SetEntity
import com.ds.bettero.di.ViewModelFactory
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.ui.congrats.CongratsRecyclerViewAdapter
import com.ds.bettero.ui.congrats.CongratsViewModel
import com.ds.bettero.ui.day.DayModel
import com.ds.bettero.ui.helpers.PlayerEnum
import com.ds.bettero.ui.helpers.RecyclerItemClickListener
import com.ds.bettero.ui.program.ProgramActivity
import com.ds.bettero.ui.set.SetActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import javax.inject.Inject

class CongratsSetActivity : AppCompatActivity() {

    private lateinit var congratsViewModel: CongratsViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private var dataExtras: Bundle? = null
    private lateinit var dayModel: Observable<DayModel>

    var mLayoutManager: LinearLayoutManager? = null
    var mAdapter: CongratsRecyclerViewAdapter? = null

    /**
     * This is a var so onResume can swap in a new container, because a disposed
     * CompositeDisposable disposes anything added to it straight away.
     */
    private var mDisposable = CompositeDisposable()
    /**
     * The order is significant: the analytics event reports index + 1, so ic_smile_bad is reaction
     * 1 and ic_smile_well is reaction 4.
     */
    private val smileList = listOf<Int>(R.drawable.ic_smile_bad, R.drawable.ic_smile_norm, R.drawable.ic_smile_good, R.drawable.ic_smile_well)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_congrats_set)
        (application as BetterOApplication).appComponent?.injectCongratsSetActivity(this)

        congratsViewModel = ViewModelProvider(this, viewModelFactory).get(CongratsViewModel::class.java)


        dataExtras = getIntent().getExtras()

        // The value is stored as a field because the Next button handler checks it again later to
        // pick which save path to run.
        fromActivity = intent.getSerializableExtra("fromActivity")
        if (fromActivity == PlayerEnum.FROMDAY) {
            congratsViewModel.id = intent.getStringExtra("programID")
            congratsViewModel.dayId = intent.getStringExtra("dayId")
        } else {
            congratsViewModel.id = intent.getStringExtra("setID")
            congratsViewModel.setStrId = intent.getStringExtra("setStrId")
        }
        // A missing extra defaults to 0 ms, so the shown time is zero minutes and zero seconds.
        setTime(intent.getIntExtra("scoredTime", 0))
        initList()
    }

    /**
     * For example, 125000 ms gives 5 seconds and 2 minutes. Minutes wrap at 60, so 3725000 ms also
     * shows 2 minutes and 5 seconds, and the hour is dropped.
     */
    private fun setTime(millis: Int) {
        val seconds = (millis / 1000) % 60
        val minutes = (millis / (1000 * 60)) % 60
        findViewById<TextView>(R.id.congratsTextScoreTimeId).setText(String.format(getString(R.string.timeFormat), minutes, seconds))
    }

    private fun initList() {


        mAdapter = CongratsRecyclerViewAdapter(smileList)

        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        findViewById<RecyclerView>(R.id.congratsSmilesRV).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.congratsSmilesRV).adapter = mAdapter

        findViewById<RecyclerView>(R.id.congratsSmilesRV).addOnItemTouchListener(RecyclerItemClickListener(findViewById<RecyclerView>(R.id.congratsSmilesRV), object : RecyclerItemClickListener.OnItemClickListener {
            override fun onLongItemClick(child: View, position: Int) {

            }

            override fun onItemClick(view: View, position: Int) {


                // Tapping the reaction that is already selected clears the choice back to -1, and
                // tapping any other reaction selects it. The full refresh redraws every item so
                // the old highlight disappears.
                if (mAdapter!!.selectedItemId == position) {
                    mAdapter!!.selectedItemId = -1
                    mAdapter!!.notifyDataSetChanged()

                } else {

                    mAdapter!!.selectedItemId = position
                    mAdapter!!.notifyDataSetChanged()
                }


            }
        }))

        findViewById<Button>(R.id.congratsButtonNextId).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // When no reaction is chosen (-1), no event is sent. For example, a setStrId of
                // "s3" with the third smile selected sends "set3_react_3", since every "s" is
                // removed from the id.
                if (mAdapter!!.selectedItemId > -1) {
                    AnalyticsHelper.sendEvent("set" + congratsViewModel.setStrId?.replace("s", "") + "_react_" + (mAdapter!!.selectedItemId + 1))
                }

                if (fromActivity == PlayerEnum.FROMDAY) {
                    programDayCompleted()
                } else {
                    setCompleted()
                }


            }
        })

    }

    private fun programDayCompleted() {
        // combineLatest builds a DayModel only after both the program and the day have emitted,
        // and it builds another each time either source emits again.
        dayModel = Observable.combineLatest(congratsViewModel.loadProgramById().toObservable(),
                    congratsViewModel.loadDayById().toObservable(),
                    BiFunction<ProgramEntity, DayEntity, DayModel> {programEntity, dayEntity -> DayModel(programEntity, dayEntity)})


        // The loads run on the io thread, and the results arrive on the main thread, so
        // saveDayData and the later navigation start from there.
        mDisposable.add(dayModel
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { it: DayModel? -> saveDayData(it!!)}, Consumer { e: Throwable? ->
                    Log.e("Program", "Unable to get username", e)
                }))
    }

    private fun setCompleted() {

        // This is the set path: load the set by the stored id, then hand it to saveSetData to mark
        // it finished.
        mDisposable.add(congratsViewModel.loadSetById()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { it: SetEntity? -> saveSetData(it!!)}, Consumer {
                    Log.e("Set", "Unable to get username", it)
                }))


    }

    private fun saveSetData(it: SetEntity) {
        // setFinished is treated as a completion-only result, so navigation happens only after the
        // save succeeds. On an error the failure is logged and the screen stays open.
        mDisposable.add(congratsViewModel.setFinished(it)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action { finishedActivity(it) }, Consumer { e: Throwable? -> Log.e("SetFinished", "Unable to set finished set", e) }))
    }

    private fun saveDayData(it: DayModel) {
        // This requires the DayModel to carry a non-null day, and the !! throws if it does not.
        mDisposable.add(congratsViewModel.setFinishedDay(it.day!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action { finishedDay(it) }, Consumer { e: Throwable? -> Log.e("DayFinished", "Unable to set finished day", e) }))
    }

    private fun finishedDay(dayModel: DayModel) {
        congratsViewModel.programEntity = dayModel.program
        val intent = Intent(this, ProgramActivity::class.java)
        intent.putExtra("programID", dayModel.program?.networkId)
        intent.putExtra("programName", dayModel.program?.name)
        intent.putExtra("programImage", dayModel.program?.image)
        intent.putExtra("programDays", dayModel.program?.days?.toTypedArray())
        intent.putExtra("lastDayId", dayModel.day?.networkId)
        // CLEAR_TOP removes any activities above an existing ProgramActivity in the task, and
        // finish() closes this screen so Back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()

    }
    private fun finishedActivity(set: SetEntity) {
        val intent = Intent(this, SetActivity::class.java)
        intent.putExtra("setID", set.networkId)
        intent.putExtra("setName", set.name)
        intent.putExtra("setImage", set.image)
        // These two extras are fixed values, not read from the loaded set.
        intent.putExtra("setPrevIsFinished", true)
        intent.putExtra("setPrevName", "")
        intent.putExtra("setDays", set.days.toTypedArray())
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent)
        finish()
    }

    /**
     * It is declared here but assigned in onCreate, which always runs before the Next button can
     * be clicked.
     */
    private lateinit var fromActivity: Serializable


    override fun onResume() {
        super.onResume()
        // After onStop has disposed the container, a new one is needed so that later subscriptions
        // are not cancelled the moment they are added.
        if (mDisposable.isDisposed) mDisposable = CompositeDisposable()
    }
    override fun onStop() {
        // Disposing here cancels any load or save still running, so if the user leaves during a
        // save, the navigation that should follow it never happens.
        mDisposable.dispose()
        super.onStop()
    }
}
