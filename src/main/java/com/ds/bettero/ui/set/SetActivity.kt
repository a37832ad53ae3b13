/*
 * Shows one set's details and lets the user start it. onCreate reads the set's id, name, image,
 * lock flag and day ids from the launching intent and passes the ids to SetViewModel. initData
 * then combines the loaded set and its days into a SetModel. Each emission fills the description,
 * lesson count, minutes and day list, and is stored on the view model. The start button later
 * reads that stored model to build signed video URLs and day numbers for PlayerActivity. All
 * subscriptions sit in one CompositeDisposable that onDestroy clears.
 */
package com.ds.bettero.ui.set

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ds.bettero.BetterOApplication
import com.ds.bettero.R
import com.ds.bettero.data.entities.DayEntity
import com.ds.bettero.data.entities.SetEntity
import com.ds.bettero.di.ViewModelFactory
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.ui.helpers.DataManager
import com.ds.bettero.ui.helpers.GlideCacheHelper
import com.ds.bettero.ui.helpers.PlayerEnum
import com.ds.bettero.ui.player.PlayerActivity

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_set.*

import javax.inject.Inject

class SetActivity : AppCompatActivity() {

    /**
     * Filled by the appComponent injection in onCreate, which must run before the
     * ViewModelProvider line or this lateinit access throws.
     */
    @Inject lateinit var viewModelFactory: ViewModelFactory
    private lateinit var setViewModel: SetViewModel
    lateinit var setId: String
    /**
     * Stays null until initData assigns the combined stream.
     */
    private var setModel: Observable<SetModel>? = null
    private var setExtras: Bundle? = null
    private val mDisposable = CompositeDisposable()

    var mLayoutManager: LinearLayoutManager? = null
    var mAdapter: SetDayRecyclerViewAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set)

        (application as BetterOApplication).appComponent?.injectSetActivity(this)

        setViewModel = ViewModelProvider(this,viewModelFactory).get(SetViewModel::class.java)

        // setID, setName and setPrevName are required, and the !! throws if the launcher left any
        // of them out; setImage and setDays may be absent.
        setId = intent.getStringExtra("setID")!!
        val setName = intent.getStringExtra("setName")!!
        val setImage = intent.getStringExtra("setImage")
        val setPrevIsFinished = intent.getBooleanExtra("setPrevIsFinished",false)
        val setPrevName = intent.getStringExtra("setPrevName")!!
        val setDaysIdList = intent.getStringArrayExtra("setDays")
        // Kept so the start button can forward every launch extra to PlayerActivity.
        setExtras = intent.extras

        // A missing setDays array is passed as an empty list.
        setViewModel.setData(setId,setDaysIdList?.toList() ?: listOf())

        // A locked set gets no start button; the lock panel itself is shown only once data arrives
        // in initData.
        if(!setPrevIsFinished) {
            setButtonStartId.visibility = View.GONE
        }

        if(setPrevName.isNotEmpty()) {
            // Replaces each literal "Program name" in the layout's lock message with the previous
            // set's name; an empty name leaves the text untouched.
            setLockTextId.text = setLockTextId.text.toString().replace(Regex("Program name"),setPrevName)
        }

        val signedImageUrl = DataManager().signedUrl(setImage).toString()
        Glide.with(this).load(GlideCacheHelper(signedImageUrl)).into(setImageView)

        toolbarSettings(setName)
        initData(setPrevIsFinished)

        setButtonStartId.setOnClickListener {
            // For example, a setId of "abc" gives the event "set_abc_start", with networkId (or an
            // empty string when no set is loaded) sent as "id".
            val event = "set_${setViewModel.setModel.set?.setId}_start"
            AnalyticsHelper.sendEvent(event, mapOf(
                "id" to (setViewModel.setModel.set?.networkId ?: "")
            ))
            val videoURL = setViewModel.setModel.dayList.map { DataManager().signedUrl(it.video).toString() }
            val intent = Intent(this, PlayerActivity::class.java)
            setExtras?.let { intent.putExtras(it) }
            intent.putExtra("fromActivity", PlayerEnum.FROMSET)
            intent.putExtra("videoLink", videoURL.toTypedArray())
            intent.putExtra("dayTitle", setViewModel.setModel.set?.name ?: "")
            intent.putExtra("setId", setViewModel.setModel.set?.networkId)
            intent.putExtra("setStrId", setViewModel.setModel.set?.setId)
            // Day numbers are mapped from the same dayList as videoURL, so index i in both arrays
            // refers to the same day.
            intent.putExtra("dayList", setViewModel.setModel.dayList.map { it.number.toString() }.toTypedArray())
            startActivity(intent)
        }

        setReadMoreButton.setOnClickListener {
            moreButtonClick()
        }
    }


    private fun initData(setPrevIsFinished:Boolean) {
        // combineLatest emits nothing until both the set and the days have emitted at least once.
        // After that it emits again whenever either source emits, pairing the new value with the
        // latest from the other.
        setModel = Observable.combineLatest(
            setViewModel.loadSet().toObservable(),
            setViewModel.loadDays().toObservable(),
            BiFunction<SetEntity, List<DayEntity>, SetModel> { set, dayList -> SetModel(set,dayList) })

        // Loading runs on the IO scheduler and the views are updated on the main thread.
        mDisposable.add(
            setModel!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { setModel ->
                        setViewModel.setModel = setModel

                        setBodyId.visibility = ConstraintLayout.VISIBLE

                        if(!setPrevIsFinished) {
                            setLockSetId.visibility = LinearLayout.VISIBLE
                            setLessonAndTimeId.visibility = LinearLayout.GONE
                        }

                        setDescriptionId.text = setModel.set?.longDescription
                        // The lesson counts come from the set's own days list, not from the loaded
                        // dayList.
                        setLessonCountId.text = "${setModel.set?.days?.size} lessons"
                        setLessonConsistId.text = "This set consist of ${setModel.set?.days?.size} lessons:"
                        setClockId.text = "${setModel.set?.totalMins} min"
                        // Every emission builds a fresh adapter and layout manager before setDays
                        // fills it.
                        recyclerViewSettings(setPrevIsFinished)
                        mAdapter?.setDays(setModel.dayList)

                        // The open event is sent on every emission, not just the first.
                        val event = "set_${setViewModel.setModel.set?.setId}_open"
                        AnalyticsHelper.sendEvent(event, mapOf(
                            "id" to (setViewModel.setModel.set?.networkId ?: "")
                        ))
                    },
                    { error -> Log.e("ProgramModel", "Unable to get programModel", error) })
        )
    }

    private fun recyclerViewSettings(setPrevIsFinished:Boolean) {

        // use a linear layout manager
        mAdapter = SetDayRecyclerViewAdapter(setPrevIsFinished)
        mLayoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)

        setDayRC.apply {
            layoutManager = mLayoutManager
            adapter = mAdapter
        }

    }

    private fun toolbarSettings(setName: String) {
        setToolbarTitle.text = setName
        setSupportActionBar(setToolbar)
    }

    private fun moreButtonClick() {
        // A maxLines of 2 means collapsed. The description then animates over 250 ms to its
        // current lineCount and the arrow icon flips; otherwise it shrinks back to 2 lines.
        if (setDescriptionId.maxLines == 2) {
            val animation = ObjectAnimator.ofInt(setDescriptionId, "maxLines", setDescriptionId.lineCount)
            animation.duration = 250
            animation.start()
            setReadMoreIcon.rotation = 180F
            setReadMoreText.text = resources.getString(R.string.read_less)
        } else {
            val animation = ObjectAnimator.ofInt(setDescriptionId, "maxLines", 2)
            animation.duration = 250
            animation.start()
            setReadMoreIcon.rotation = 0F
            setReadMoreText.text = resources.getString(R.string.read_more)
        }
    }

    override fun onDestroy() {
        // Disposing before super stops pending emissions from touching views of a destroyed
        // activity.
        mDisposable.dispose()
        super.onDestroy()
    }

    /**
     * The toolbar's up arrow acts exactly like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
