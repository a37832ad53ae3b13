/*
 * Shows one program day and starts its video. onCreate reads the day, program and next-day ids
 * from the launching intent into DayViewModel, then initData starts two database loads on the io
 * scheduler and handles their results on the main thread. The day load stores the day in the view
 * model and fills the views. The program load works out which day follows this one. The start
 * button builds a PlayerActivity intent from whatever the view model holds when it is tapped.
 * Analytics events sent on open and on start use reminder names when the intent has isReminder
 * set.
 */
package com.ds.bettero.ui.day

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NavUtils
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.ds.bettero.BetterOApplication
import com.ds.bettero.R
import com.ds.bettero.data.entities.DayEntity
import com.ds.bettero.di.ViewModelFactory
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.ui.helpers.DataManager
import com.ds.bettero.ui.helpers.GlideCacheHelper
import com.ds.bettero.ui.helpers.PlayerEnum
import com.ds.bettero.ui.player.PlayerActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_day.*

class DayActivity : AppCompatActivity() {

    private lateinit var dayViewModel: DayViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private var isReminder = false
    // Kept whole so that every extra this screen was launched with can be passed on to the player.
    private var programExtras:Bundle? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_day)
        NavUtils.getParentActivityIntent(this)
       (application as BetterOApplication).appComponent?.injectDayActivity(this)
        programExtras = intent.extras
        dayViewModel =
            ViewModelProvider(this, viewModelFactory)
                .get(DayViewModel::class.java)
        // Missing extras become empty strings. id and programId must be set before initData runs,
        // because the view model builds its queries from them.
        dayViewModel.id = intent.getStringExtra("dayId") ?: ""
        dayViewModel.programId = intent.getStringExtra("programID") ?: ""
        isReminder = intent.getBooleanExtra("isReminder",false)
        // This is the caller's value. The program load may later replace it with the id of the day
        // that follows this one.
        dayViewModel.nextDayId = intent.getStringExtra("nextDayId") ?: ""

        initData()


        dayStartLessonId.setOnClickListener {
            if(isReminder){
                AnalyticsHelper.sendEvent("reminder_day_start")
            }else {
                AnalyticsHelper.sendEvent(dayViewModel.daysEntity?.dayId + "_start")
            }
            val intent = Intent(this, PlayerActivity::class.java)
            // This uses whatever the day load has stored so far. Before that load completes, the
            // name and next-day extras fall back to empty strings and dayId is null.
            val day = dayViewModel.daysEntity
            // The launch extras are copied first, so the putExtra calls below replace any keys
            // with the same name, such as dayId and nextDayId, with the values for this day.
            programExtras?.let { intent.putExtras(it) }
            intent.putExtra("fromActivity", PlayerEnum.FROMDAY)
            intent.putExtra("videoLink",DataManager().signedUrl(day?.video?:"").toString())
            intent.putExtra("dayTitle",day?.name?:"")
            intent.putExtra("dayId",day?.networkId)
            intent.putExtra("nextDayId",dayViewModel.nextDayId?:"")
            // A one-element array that holds only this day's dayId.
            intent.putExtra("dayList", listOf( dayViewModel.daysEntity?.dayId.toString()).toTypedArray())
            startActivity(intent)
        }
        toolbarSettings()
    }

    @SuppressLint("CheckResult")
    private fun initData() {
        // On success this load stores the day in the view model, where the start button reads it,
        // and fills the views.
        mDisposable.add(
            dayViewModel.loadDayById()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if(isReminder){
                        AnalyticsHelper.sendEvent("reminder_conv")
                    }else {
                        AnalyticsHelper.sendEvent(it.dayId + "_open")
                    }
                    dayViewModel.daysEntity = it
                    updateView(it)
                }, { throwable ->
                    Log.e("ProgramDay", "Unable to get programDay", throwable)
                })
        )

        // This load runs independently of the day load, so either one may finish first.
        mDisposable.add(
            dayViewModel.loadProgram()
                .flatMap { dayViewModel.loadDays(it.days?: emptyList()) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    dayViewModel.listDaysNetworkId = it.map { it.networkId }
                    // With network ids [a, b, c] and id b, the index is 1, which is below 2, so
                    // nextDayId becomes c. If id is c (the last day) or is not in the list, the
                    // value from the intent stays.
                    var numIndex = dayViewModel.listDaysNetworkId.indexOf(dayViewModel.id)
                    if( numIndex >-1 && numIndex < dayViewModel.listDaysNetworkId.size - 1)dayViewModel.nextDayId = dayViewModel.listDaysNetworkId[numIndex + 1]
                }, { throwable ->
                    Log.e("ProgramDay", "Unable to get programDay", throwable)
                })
        )
    }

    // This property is set when the activity is constructed, so it already exists when onCreate
    // calls initData even though it is declared below.
    private val mDisposable = CompositeDisposable()
    // After dispose, the composite also disposes anything added to it later. Loads still running
    // when the screen is destroyed are dropped; a stopped screen keeps loading.
    override fun onDestroy() {
        mDisposable.dispose()
        super.onDestroy()
    }


    private fun updateView(day: DayEntity) {
        dayNameId.text = day.name
        if (day.daysRepeatId.isNotEmpty()) {
            daySkipRepeatId.visibility = View.GONE
        } else {
            daySkipRepeatId.visibility = View.GONE
        }
        // Every capital N in the text already shown is replaced, so the layout text should contain
        // N only as the placeholder.
        dayCalendarCountId.text = dayCalendarCountId.text.replace(Regex("N"), day.number.toString())
        // The same substitution, using the duration divided by 60.
        dayClockId.text = dayClockId.text.replace(Regex("N"), (day.duration / 60).toString())
        dayAboutDayId.text = day.description
        Glide.with(this)
            .load(GlideCacheHelper(DataManager().signedUrl(day.image).toString()))
            .into(dayCurrentImageViewId)
    }

    private fun toolbarSettings() {
        // Get the Toolbar
        val toolbar = dayToolbarId
        // Remove default title text
        toolbar.title = ""
        setSupportActionBar(dayToolbarId)
    }

    // The up arrow acts as back, returning to whichever screen launched this one. Returning true
    // marks the event as handled.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
