/*
 * Shows a completion screen after a program day or a set ends. It displays the elapsed time and
 * lets the user pick one of four reaction smileys. On Next it marks the day or set finished
 * through the view model and then opens the next screen. onCreate reads the intent to choose day
 * or set mode and gives the view model its ids, and the Next button then runs a chain of load,
 * then save, then navigate, with each step subscribed from the one before. Every subscription goes
 * into one CompositeDisposable, which is disposed in onStop and replaced in onResume.
 */
package com.ds.bettero.ui.congrats

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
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
import com.ds.bettero.ui.day.DayModel
import com.ds.bettero.ui.helpers.PlayerEnum
import com.ds.bettero.ui.helpers.RecyclerItemClickListener
import com.ds.bettero.ui.program.ProgramActivity
import com.ds.bettero.ui.reminder.ReminderActivity
import com.ds.bettero.ui.set.SetActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import javax.inject.Inject

class CongratsActivity : AppCompatActivity() {

    private lateinit var congratsViewModel: CongratsViewModel
    private lateinit var dayModel: Observable<DayModel>
    /**
     * Holds the "fromActivity" extra. Only equality with PlayerEnum.FROMDAY selects day mode, and
     * any other value selects set mode, both here and in the Next button handler.
     */
    private lateinit var fromActivity: Serializable

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Its selectedItemId is -1 when no smiley is chosen, otherwise the adapter position of the
     * chosen smiley.
     */
    var mAdapter: CongratsRecyclerViewAdapter? = null
    var mLayoutManager: LinearLayoutManager? = null

    /**
     * Declared as var because a disposed CompositeDisposable cannot be reused, so onResume swaps
     * in a new one after onStop.
     */
    private var mDisposable = CompositeDisposable()

    /**
     * The list order is the rating scale: position 0 through 3 becomes reaction 1 through 4 in the
     * analytics event sent from the Next button.
     */
    private val smileList: List<Int> = listOf(
        R.drawable.ic_smile_bad,
        R.drawable.ic_smile_norm,
        R.drawable.ic_smile_good,
        R.drawable.ic_smile_well
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_congrats)
        (application as BetterOApplication).appComponent?.injectCongratsActivity(this)
        congratsViewModel =
            ViewModelProvider(this, viewModelFactory).get(CongratsViewModel::class.java)

        // In day mode the view model gets the program, day and next-day ids plus the reminder
        // flag. In set mode its id field holds the set id instead, so id means different things in
        // the two modes.
        fromActivity = intent.getSerializableExtra("fromActivity")
        if (fromActivity == PlayerEnum.FROMDAY) {
            congratsViewModel.id = intent.getStringExtra("programID")
            congratsViewModel.dayId = intent.getStringExtra("dayId")
            congratsViewModel.nextDayId = intent.getStringExtra("nextDayId")
            congratsViewModel.isReminder = intent.getBooleanExtra("isReminder", false)
        } else {
            congratsViewModel.id = intent.getStringExtra("setId")
        }

        // scoredTime is read as milliseconds, and a missing extra gives 0 minutes and 0 seconds.
        setTime(intent.getIntExtra("scoredTime", 0))

        initList()
    }

    private fun setTime(time: Int) {
        // Integer division drops fractions, and hours are discarded. For example, 125000 ms gives
        // 125 % 60 = 5 seconds and 2 minutes, while 3725000 ms gives 62 % 60 = 2 minutes.
        val seconds = time / 1000 % 60
        val minutes = time / (1000 * 60) % 60

        findViewById<TextView>(R.id.congratsTextScoreTimeId).text =
            String.format(getString(R.string.timeFormat), minutes, seconds)
    }

    private fun initList() {
        mAdapter = CongratsRecyclerViewAdapter(smileList)
        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.congratsSmilesRV).apply {
            this.layoutManager = mLayoutManager
            adapter = mAdapter
        }

        // A tap toggles a single selection, so at most one smiley is chosen at a time.
        findViewById<RecyclerView>(R.id.congratsSmilesRV).addOnItemTouchListener(
            RecyclerItemClickListener(findViewById<RecyclerView>(R.id.congratsSmilesRV),
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Tapping the selected smile again clears the selection
                        if (mAdapter!!.selectedItemId == position) {
                            mAdapter!!.selectedItemId = -1
                            // A full refresh redraws both the old and the new selected rows.
                            mAdapter!!.notifyDataSetChanged()
                        } else {
                            mAdapter!!.selectedItemId = position
                            mAdapter!!.notifyDataSetChanged()
                        }
                    }

                    // Long presses are ignored.
                    override fun onLongItemClick(child: View, position: Int) {}
                })
        )

        findViewById<Button>(R.id.congratsButtonNextId).setOnClickListener {
            // The event is sent only when a smiley is chosen. With position 2 and a first
            // "dayList" entry of X, the event is "X_react_3". If that extra is missing, the
            // template inserts "null" in place of the title.
            if (mAdapter!!.selectedItemId > -1) {
                val dayTitle = intent.getStringArrayExtra("dayList")?.firstOrNull()
                AnalyticsHelper.sendEvent("${dayTitle}_react_${mAdapter!!.selectedItemId + 1}")
            }
            // Completion goes ahead whether or not a reaction was chosen.
            if (fromActivity == PlayerEnum.FROMDAY) {
                programDayCompleted()
            } else {
                setCompleted()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // RxJava disposes at once anything added to a disposed composite, so without a new
        // composite every later load or save would be cancelled as soon as it was added.
        if (mDisposable.isDisposed) {
            mDisposable = CompositeDisposable()
        }
    }

    private fun programDayCompleted() {
        // combineLatest emits a DayModel only after both the program load and the day load have
        // emitted, pairing the latest value from each.
        dayModel =
            Observable.combineLatest(
                congratsViewModel.loadProgramById().toObservable(),
                congratsViewModel.loadDayById().toObservable(),
                BiFunction<ProgramEntity, DayEntity, DayModel> { program, day ->
                    DayModel(program, day)
                })

        // The load runs on the IO scheduler, and the result is delivered on the main thread, so
        // the save and the later startActivity are issued from the UI thread.
        mDisposable.add(
            dayModel
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { dayModel ->
                        saveDayData(dayModel)
                    },
                    { e ->
                        Log.e("Program", "Unable to get username", e)
                    }
                )
        )
    }

    private fun setCompleted() {
        mDisposable.add(
            congratsViewModel.loadSetById()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { set ->
                        saveSetData(set)
                    },
                    { e ->
                        Log.e("Set", "Unable to get username", e)
                    }
                )
        )
    }

    /**
     * Navigation runs only after setFinished completes. On error it is only logged, and the screen
     * stays open because back is disabled.
     */
    private fun saveSetData(setEntity: SetEntity) {
        mDisposable.add(
            congratsViewModel.setFinished(setEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        finishedActivity(setEntity)
                    }, { e ->
                        Log.e("SetFinished", "Unable to set finished set", e)
                    }
                )
        )
    }

    /**
     * The combined model must carry a non-null day, otherwise the !! throws before any save
     * starts.
     */
    private fun saveDayData(dayModel: DayModel) {
        mDisposable.add(
            congratsViewModel.setFinishedDay(dayModel.day!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        finishedDay(dayModel)
                    }, { e ->
                        Log.e("DayFinished", "Unable to set finished day", e)
                    }
                )
        )
    }

    private fun finishedDay(dayModel: DayModel) {
        val intent: Intent
        congratsViewModel.programEntity = dayModel.program

        // The reminder screen opens only when notifications are allowed and a next-day id exists.
        // For example, with notifications off or an empty nextDayId, control falls through to
        // ProgramActivity.
        if (
            NotificationManagerCompat.from(this@CongratsActivity).areNotificationsEnabled() &&
            congratsViewModel.nextDayId.isNullOrEmpty().not()
        ) {
            intent = Intent(this@CongratsActivity, ReminderActivity::class.java)
            intent.putExtra("programID", dayModel.program?.networkId)
            intent.putExtra("programName", dayModel.program?.name)
            intent.putExtra("programImage", dayModel.program?.image)
            intent.putExtra("programDays", dayModel.program?.days?.toTypedArray())
            intent.putExtra("dayId", dayModel.day?.networkId)
            intent.putExtra("dayDescription", dayModel.day?.description)
            intent.putExtra("isReminder", congratsViewModel.isReminder)
            intent.putExtra("nextDayId", congratsViewModel.nextDayId ?: "")
            // CLEAR_TOP removes any activities above an existing instance of the target in the
            // task. Together with finish(), this screen does not stay on the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
            return
        }

        intent = Intent(this@CongratsActivity, ProgramActivity::class.java)
        intent.putExtra("programID", dayModel.program?.networkId)
        intent.putExtra("programName", dayModel.program?.name)
        intent.putExtra("programImage", dayModel.program?.image)
        intent.putExtra("programDays", dayModel.program?.days?.toTypedArray())
        intent.putExtra("dayId", dayModel.day?.networkId)
        intent.putExtra("dayDescription", dayModel.day?.description)

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    private fun finishedActivity(set: SetEntity) {
        val intent = Intent(this@CongratsActivity, SetActivity::class.java)
        intent.putExtra("setID", set.networkId)
        intent.putExtra("setName", set.name)
        intent.putExtra("setImage", set.image)
        intent.putExtra("setPrevIsFinished", true)
        intent.putExtra("setPrevName", "")
        intent.putExtra("setDays", set.days.toTypedArray())
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * The body is empty and never calls super, so the system back action does nothing here. The
     * only way forward is the Next button.
     */
    override fun onBackPressed() {
    }

    override fun onStop() {
        // Disposing before super.onStop cancels any pending load or save. Navigation then cannot
        // fire after the screen is stopped, and onResume must rebuild the composite.
        mDisposable.dispose()
        super.onStop()
    }
}
