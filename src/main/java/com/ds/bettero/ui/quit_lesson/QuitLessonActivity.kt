/*
 * Shows a list of quit answers taken from a string array resource, logs the tapped answer to
 * analytics, then opens either a program screen or a set screen and finishes itself. The
 * "fromActivity" extra decides both which id the view model gets in onCreate and which screen a
 * tap opens: PlayerEnum.FROMDAY takes the program path and any other value the set path. The
 * launching intent's extras are kept and copied into the next intent. The disposable container is
 * disposed in onStop and recreated in onResume.
 */
package com.ds.bettero.ui.quit_lesson

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ds.bettero.BetterOApplication
import com.ds.bettero.R
import com.ds.bettero.di.ViewModelFactory
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.ui.helpers.PlayerEnum
import com.ds.bettero.ui.helpers.RecyclerItemClickListener
import com.ds.bettero.ui.home.HomeActivity
import com.ds.bettero.ui.home.sets.VerticalSpaceItemDecoration
import com.ds.bettero.ui.program.ProgramActivity
import com.ds.bettero.ui.set.SetActivity
import com.ds.bettero.ui.welcome.WelcomeSecondRecyclerViewAdapter

import io.reactivex.disposables.CompositeDisposable

import java.io.Serializable

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_quit_lesson.*

class QuitLessonActivity : AppCompatActivity() {

    // Compared with PlayerEnum.FROMDAY both in onCreate and on every tap to pick the program or
    // set flow.
    private lateinit var fromActivity: Serializable
    var mAdapter: WelcomeSecondRecyclerViewAdapter? = null
    var mLayoutManager: LinearLayoutManager? = null
    // Kept from the launching intent so programDayOpen and setOpen can forward its program or set
    // details.
    private var dataExtras: Bundle? = null
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var quitLessonViewModel: QuitLessonViewModel
    private var mDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quit_lesson)

        (application as BetterOApplication).appComponent?.injectQuitLessonActivity(this)

        quitLessonViewModel =
            ViewModelProvider(this, viewModelFactory).get(QuitLessonViewModel::class.java)

        // The !! makes the activity throw if it is started without this extra.
        fromActivity = intent.getSerializableExtra("fromActivity")!!

        // "isReminder" is read only in the day flow and defaults to false.
        if (fromActivity == PlayerEnum.FROMDAY) {
            quitLessonViewModel.id = intent.getStringExtra("programID")
            quitLessonViewModel.reminder = intent.getBooleanExtra("isReminder", false)
        } else {
            quitLessonViewModel.id = intent.getStringExtra("setID")
        }

        dataExtras = intent.extras

        initList()

        quitButtonBackId.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initList() {
        val stringArray = resources.getStringArray(R.array.quit_answers_array)
        val listContent = stringArray.toList()
        mAdapter = WelcomeSecondRecyclerViewAdapter(listContent)
        mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        quitAnswersRV.layoutManager = mLayoutManager
        quitAnswersRV.adapter = mAdapter

        val itemDecorator =
            VerticalSpaceItemDecoration(32, 0)
        quitAnswersRV.addItemDecoration(itemDecorator)
        quitAnswersRV.addOnItemTouchListener(
            RecyclerItemClickListener(
                quitAnswersRV,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Logs the answer first; both branches then start a new screen and finish
                        // this one.
                        sendEvent(position)

                        if (fromActivity == PlayerEnum.FROMDAY) {
                            programDayOpen()
                        } else {
                            setOpen()
                        }
                    }

                    // Long presses are ignored.
                    override fun onLongItemClick(child: View, position: Int) {
                    }
                })
        )
    }

    private fun sendEvent(pos: Int) {
        val stringArray = resources.getStringArray(R.array.quit_answers_array)
        val listContent = stringArray.toList()
        // Reloads the same array that initList gave the adapter, so a position maps to the row's
        // text; a position outside the array would throw.
        val answer = listContent[pos]

        // Event names do not follow positions in order: position 0 logs "quit_q4" and positions 1
        // to 3 log "quit_q1" to "quit_q3"; positions from 4 on send no event.
        when (pos) {
            0 -> AnalyticsHelper.sendEvent(
                "quit_q4",
                mapOf("param" to answer)
            )
            1 -> AnalyticsHelper.sendEvent(
                "quit_q1",
                mapOf("param" to answer)
            )
            2 -> AnalyticsHelper.sendEvent(
                "quit_q2", mapOf("param" to answer)
            )
            3 -> AnalyticsHelper.sendEvent(
                "quit_q3", mapOf("param" to answer)
            )
        }
    }

    private fun programDayOpen() {
        val id: String = dataExtras?.getString("programID") ?: ""
        val name: String = dataExtras?.getString("programName") ?: ""
        val iconUrl: String = dataExtras?.getString("programImage") ?: ""
        val daysIds: Array<String> =
            dataExtras?.getStringArray("programDays") ?: emptyArray()
        val intent: Intent

        // An empty or missing program id sends the user home with a cleared task; otherwise the
        // program screen reopens with the same extras, and CLEAR_TOP removes activities above an
        // existing instance of it.
        if (id == "") {
            intent = Intent(this, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            intent = Intent(this, ProgramActivity::class.java)

            intent.putExtra("programID", id)
            intent.putExtra("programName", name)
            intent.putExtra("programImage", iconUrl)
            intent.putExtra("programDays", daysIds)

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        }

        startActivity(intent)
        finish()
    }

    private fun setOpen() {
        val id: String = dataExtras?.getString("setID") ?: ""
        val name: String = dataExtras?.getString("setName") ?: ""
        val iconUrl: String = dataExtras?.getString("setImage") ?: ""
        // getBoolean already returns false for a missing key, so the true fallback applies only
        // when there are no extras at all.
        val prevIsFinished: Boolean = dataExtras?.getBoolean("setPrevIsFinished") ?: true
        val prevName: String = dataExtras?.getString("setPrevName") ?: ""
        // The Serializable type lets the fallback be an empty string, so SetActivity receives a
        // String rather than an array when no set days were passed.
        val daysIds: Serializable = dataExtras?.getStringArray("setDays") ?: ""

        val intent = Intent(this, SetActivity::class.java)

        intent.putExtra("setID", id)
        intent.putExtra("setName", name)
        intent.putExtra("setImage", iconUrl)
        intent.putExtra("setPrevIsFinished", prevIsFinished)
        intent.putExtra("setPrevName", prevName)
        intent.putExtra("setDays", daysIds)

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        startActivity(intent)

        finish()
    }

    override fun onResume() {
        super.onResume()
        // A disposed CompositeDisposable cannot take new disposables, so a fresh one replaces it
        // when the activity returns after onStop.
        if (mDisposable.isDisposed) {
            mDisposable = CompositeDisposable()
        }
    }

    /**
     * on stopping activity clean disposables
     */
    override fun onStop() {
        mDisposable.dispose()
        super.onStop()
    }
}
