/*
 * Plays a lesson video, or a set of videos one after another, streamed through an
 * HttpProxyCacheServer, with a seek bar, a remaining-time label and a pause button. onCreate reads
 * the links from the intent extras and builds the view model. initVideoView then loads the first
 * link, and the prepared and info listeners start playback and a progress ticker that keeps the
 * seek bar, playBackPosition and the time label in step. When the last video completes, the
 * completion listener opens a congratulations screen with the scored time. The fromActivity extra
 * decides between the single-day path and the set path throughout.
 */
package com.ds.bettero.ui.player

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.SeekBar

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.danikula.videocache.HttpProxyCacheServer
import com.ds.bettero.BetterOApplication
import com.ds.bettero.R
import com.ds.bettero.di.ViewModelFactory
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.ui.congrats.CongratsActivity
import com.ds.bettero.ui.congrats_set.CongratsSetActivity
import com.ds.bettero.ui.helpers.PlayerEnum
import com.ds.bettero.ui.quit_lesson.QuitLessonActivity

import kotlinx.android.synthetic.main.activity_player.*

import java.io.Serializable
import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Listens to its own seek bar and to snap changes of the days list; the video view, seek bar and
 * buttons come from the activity_player layout.
 */
class PlayerActivity : AppCompatActivity(), SeekBar.OnSeekBarChangeListener,
    OnSnapPositionChangeListener {
    /**
     * Only read on the day path, to pick which analytics event marks the finish.
     */
    private var isReminder: Boolean = false
    /**
     * Length in ms of the video now loaded, set when it is prepared.
     */
    private var duration = 0
    // Each link's duration, as its video was prepared; a set scores their sum.
    private val durations = mutableMapOf<String, Int>()
    private var fromActivity: Serializable? = null
    /**
     * While true, the ticker stops moving the seek bar so it does not fight the user's drag.
     */
    var isSeeking = false
    private var dataExtras: Bundle? = null
    var mLayoutManager: LinearLayoutManager? = null
    var mAdapter: PlayerRecyclerViewAdapter? = null
    private var snapHelper: PagerSnapHelper? = null

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    private var videoSource: String = ""
    /**
     * Position in ms to resume from; it survives recreation through the "playbackPosition" state
     * key.
     */
    private var playBackPosition = 0
    private var playerViewModel: PlayerViewModel? = null
    private var proxy: HttpProxyCacheServer? = null
    private var programId: String? = ""
    private var dayId: String? = ""
    private var setId: String? = ""
    private var setStrId: String? = ""
    private var title: String? = ""
    private var dayList: List<String>? = emptyList()
    private var listVideo: List<String>? = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved position lets the prepared listener seek back to where playback stood before
        // recreation.
        if (savedInstanceState != null) {
            playBackPosition = savedInstanceState.getInt("playbackPosition", 0)
        }
        setContentView(R.layout.activity_player)
        if (proxy == null) {
            proxy = (application as BetterOApplication).getProxy(this)
        }
        fromActivity = intent.getSerializableExtra("fromActivity")
        dataExtras = intent.extras
        // A day lesson passes a single link string; a set passes an array of links under the same
        // "videoLink" key.
        if (fromActivity == PlayerEnum.FROMDAY) {
            listVideo = listOf(intent.getStringExtra("videoLink"))
            title = intent.getStringExtra("dayTitle")
            programId = intent.getStringExtra("programID")
            dayId = intent.getStringExtra("dayId")
            isReminder = intent.getBooleanExtra("isReminder", false)
            dayList = intent.getStringArrayExtra("dayList")?.toList()
        } else {
            title = intent.getStringExtra("dayTitle")
            listVideo = intent.getStringArrayExtra("videoLink")?.toList()
            setId = intent.getStringExtra("setID")
            dayList = intent.getStringArrayExtra("dayList")?.toList()
            setStrId = intent.getStringExtra("setStrId")
            // A set of two or more videos starts on the first, so only "next" is offered.
            if ((listVideo?.size ?: 0) > 1) {
                playerPrevId.visibility = View.INVISIBLE
                playerNextId.visibility = View.VISIBLE
            }
        }
        playerTitleId.text = title
        (application as BetterOApplication).appComponent?.injectPlayerActivity(this).also {
            playerViewModel = ViewModelProvider(this, viewModelFactory)[PlayerViewModel::class.java]
            // The view model gets the program id for a day and the set id for a set.
            playerViewModel?.setId(if (fromActivity == PlayerEnum.FROMDAY) programId else setId)
            if (!listVideo.isNullOrEmpty()) {
                videoSource = listVideo?.first() ?: ""
            }
            window.statusBarColor = getColor(R.color.backgroundColor)
        }
        playerQuitId.setOnClickListener {
            quitLessonScreen()
        }
        initVideoView()
        playerSeekBarId.setPadding(0, 0, 0, 0)
        playerSeekBarId.setOnSeekBarChangeListener(this)
        playerDaysListInit()
        playerButtonInit()
    }

    /**
     * The swipeable days strip is shown only when there are two or more videos; otherwise it is
     * removed from the layout.
     */
    private fun playerDaysListInit() {
        if ((listVideo?.size ?: 0) > 1) {
            mAdapter = PlayerRecyclerViewAdapter(dayList)
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            mLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            playerDaysListId.layoutManager = mLayoutManager
            playerDaysListId.adapter = mAdapter
            snapHelper = PagerSnapHelper()

            with(playerDaysListId) { smoothScrollToPosition(0) }
            playerDaysListId.attachSnapHelperWithListener(
                snapHelper!!,
                onSnapPositionChangeListener = this
            )
            playerDaysListId.addItemDecoration(DaysItemDecoration())
        } else {
            playerDaysListId.visibility = View.GONE
        }
    }

    override fun onSnapPositionChange(position: Int) {
    }

    private fun playerButtonInit() {
        playerNextId.setOnClickListener {
            nextVideo()
        }
        playerPrevId.setOnClickListener {
            prevVideo()
        }
        playerPauseId.setOnClickListener {
            if (playerId.isPlaying) {
                playerId.pause()
                playBackPosition = playerId.currentPosition
                playerPauseId.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.v_ic_play
                    )
                )
            } else {
                playerId.resume()
                playerPauseId.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.v_ic_pause
                    )
                )
            }
        }
    }

    private fun quitLessonScreen() {
        AnalyticsHelper.sendEvent("quit_button")
        val intent = Intent(this, QuitLessonActivity::class.java)
        dataExtras?.let { intent.putExtras(it) }
        if (fromActivity == PlayerEnum.FROMDAY) {
            intent.putExtra("fromActivity", PlayerEnum.FROMDAY)
        } else {
            intent.putExtra("fromActivity", PlayerEnum.FROMSET)
            intent.putExtra("setId", setId)
        }
        startActivity(intent)
    }

    override fun onBackPressed() {
        quitLessonScreen()
    }

    private fun initVideoView() {
        playerId.setOnCompletionListener(myVideoViewCompletionListener)
        playerId.setOnPreparedListener(myVideoViewPreparedListener)
        playerId.setOnErrorListener(myVideoViewErrorListener)
        playerId.setOnInfoListener(myVideoViewInfoListener)
        // Playback starts asynchronously; the prepared listener seeks and starts once the source
        // is ready.
        setUrl(proxy?.getProxyUrl(videoSource))
    }

    private fun setUrl(proxyUrl: String?) {
        // Cached files come back as file:// URLs; VideoView gets the bare path
        if (proxyUrl != null && proxyUrl.contains("file")) {
            val path = proxyUrl.replace("file://", "")
            playerId.setVideoPath(path)
        } else {
            playerId.setVideoPath(proxyUrl)
        }
    }

    /**
     * Returning false leaves the default handling of each info event in place.
     */
    private val myVideoViewInfoListener = MediaPlayer.OnInfoListener { _, what, _ ->
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            playerProgressId.visibility = View.INVISIBLE
            playerPauseId.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.v_ic_pause
                )
            )
            // First frames are on screen, so the ticker starts one second later.
            playerSeekBarId.postDelayed(onEverySecond, 1000)
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            playerProgressId.visibility = View.VISIBLE
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            playerProgressId.visibility = View.INVISIBLE
        }
        false
    }

    /**
     * The position is stored here so that onSaveInstanceState and a later resume have it.
     */
    override fun onPause() {
        super.onPause()
        playerId.pause()
        playerPauseId.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.v_ic_play
            )
        )
        playBackPosition = playerId.currentPosition
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        playBackPosition = savedInstanceState.getInt("playbackPosition", 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("playbackPosition", playBackPosition)
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        // The pending ticker is removed before playback stops, so it does not run against a
        // stopped player.
        playerSeekBarId.removeCallbacks(onEverySecond)
        playerId.stopPlayback()
        super.onStop()
    }

    /**
     * Despite its name, it reposts itself every 100 ms while the video plays and no drag is under
     * way. Once playback pauses or a drag starts it stops rescheduling, and only the info listener
     * or onStopTrackingTouch starts it again.
     */
    private val onEverySecond = object : Runnable {
        override fun run() {
            // The view can be null here if the layout is gone by the time the callback runs.
            if (playerSeekBarId != null) {
                if (playerId.isPlaying && !isSeeking) {
                    playerSeekBarId.progress = playerId.currentPosition
                    playBackPosition = playerId.currentPosition
                    // Shows remaining time, e.g. duration 90000 and position 30000 shows 60000 ms,
                    // that is 1 min 0 s.
                    setTime((duration - playerId.currentPosition).toLong())
                    playerSeekBarId.postDelayed(this, 100)
                }
            }
        }
    }

    /**
     * A day lesson always ends at its one video. In a set, a non-last video simply advances to the
     * next link.
     */
    private val myVideoViewCompletionListener = MediaPlayer.OnCompletionListener {
        if (fromActivity == PlayerEnum.FROMDAY) {
            if (isReminder) {
                AnalyticsHelper.sendEvent("reminder_day_finish")
            } else {
                AnalyticsHelper.sendEvent("${dayList?.first()}_finish")
            }
            val intent = Intent(this, CongratsActivity::class.java)
            dataExtras?.let { intent.putExtras(it) }
            intent.putExtra("fromActivity", PlayerEnum.FROMDAY)
            // A day scores the length of its single video.
            intent.putExtra("scoredTime", duration)
            startActivity(intent)
            finish()
        } else {
            if (videoSource == listVideo?.last()) {
                AnalyticsHelper.sendEvent(
                    "set_${setStrId}_finished", mapOf("id" to (setId ?: ""))
                )
                val intent = Intent(this, CongratsSetActivity::class.java)
                dataExtras?.let { intent.putExtras(it) }
                intent.putExtra("fromActivity", PlayerEnum.FROMSET)
                dataExtras?.let { intent.putExtras(it) }
                // Sums the stored length per link in list order, e.g. links of 60000, 90000 and
                // 120000 ms score 270000. A link never prepared adds 0, and a link listed twice is
                // counted twice.
                val time = listVideo?.sumOf { durations[it] ?: 0 }
                intent.putExtra("scoredTime", time)
                startActivity(intent)
                finish()
            }
            if ((listVideo?.size ?: 0) > 1 && videoSource != listVideo?.last()) {
                nextVideo()
            }
        }
    }
    /**
     * Runs for every newly loaded source, whether from initVideoView or startVideo.
     */
    private val myVideoViewPreparedListener = MediaPlayer.OnPreparedListener {
        playerSeekBarId.max = playerId.duration
        // Restores the saved or dragged position; it is 0 after nextVideo or prevVideo.
        playerSeekBarId.progress = playBackPosition
        duration = playerId.duration
        durations[videoSource] = duration
        setTime((duration - playBackPosition).toLong())
        playerId.seekTo(playBackPosition)
        playerId.start()
    }

    /**
     * Returning true marks the error as handled, so VideoView shows no error dialog and does not
     * call the completion listener.
     */
    private val myVideoViewErrorListener =
        MediaPlayer.OnErrorListener { player, _, _ ->
            Log.e("PlayerError", "Player error: $player ")
            true
        }


    /**
     * Minutes and seconds each wrap at 60, so hours are dropped, e.g. 125000 ms gives 2 and 5 for
     * the timeFormat string.
     */
    private fun setTime(mSec: Long) {
        playerTimeId.text = String.format(
            getString(R.string.timeFormat),
            TimeUnit.MILLISECONDS.toMinutes(mSec) % 60,
            TimeUnit.MILLISECONDS.toSeconds(mSec) % 60
        )
    }

    /**
     * Moves one link forward from the current one; indexOf finds the first match, so a repeated
     * link resolves to its first place in the list.
     */
    private fun nextVideo() {
        val indexOfCurrent = listVideo?.indexOf(videoSource)
        videoSource = listVideo?.get(indexOfCurrent!! + 1) ?: ""
        playBackPosition = 0
        // The adapter's highlighted day, the strip scroll and the video index move together so the
        // three stay in step.
        mAdapter?.setPlusPosition()
        startVideo()
        playerProgressId.visibility = View.VISIBLE
        playerPrevId.visibility = View.VISIBLE
        with(playerDaysListId) { smoothScrollToPosition(indexOfCurrent!! + 1) }
        // Reaching the last link hides "next"; completing it then leads to the set congratulations
        // screen.
        if (videoSource == listVideo?.last()) {
            playerNextId.visibility = View.INVISIBLE
        }
    }

    /**
     * Mirror of nextVideo, one link back; it hides "prev" on the first link.
     */
    private fun prevVideo() {
        val indexOfCurrent = listVideo?.indexOf(videoSource)
        videoSource = listVideo?.get(indexOfCurrent!! - 1) ?: ""
        playBackPosition = 0
        mAdapter?.setMinusPosition()
        startVideo()
        playerNextId.visibility = View.VISIBLE
        with(playerDaysListId) { smoothScrollToPosition(indexOfCurrent!! - 1) }
        if (videoSource == listVideo?.first()) {
            playerPrevId.visibility = View.INVISIBLE
        }
    }

    /**
     * Resets the seek bar and stops the old ticker before the new source is set; the info listener
     * restarts the ticker once frames render.
     */
    private fun startVideo() {
        playerProgressId.visibility = View.VISIBLE
        playerSeekBarId.progress = playBackPosition
        playerSeekBarId.removeCallbacks(onEverySecond)
        setUrl(proxy?.getProxyUrl(videoSource))
        // Applies to the new source only after it is prepared; the prepared listener seeks again
        // to playBackPosition.
        playerId.seekTo(playBackPosition)
        playerId.start()
    }

    /**
     * Fires for the ticker's own updates as well as drags, so the label and playBackPosition
     * follow both; the remaining time uses the bar's max, which equals the video duration.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        playBackPosition = progress
        setTime((seekBar!!.max - progress).toLong())
    }

    /**
     * Freezes the ticker's writes to the bar until the drag ends.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        isSeeking = true
        playBackPosition = seekBar?.progress ?: 0
    }

    /**
     * Seeks to the dropped position and restarts the ticker after one second, letting the player
     * settle first.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        isSeeking = false
        seekBar?.postDelayed(onEverySecond, 1000)
        playerId.seekTo(seekBar?.progress ?: 0)
        setTime((seekBar!!.max - seekBar.progress).toLong())
        playBackPosition = seekBar.progress
    }
}
