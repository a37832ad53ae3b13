/*
 * Shows one program: its image, title, description and a list of its days, and opens a chosen day
 * in DayActivity. onCreate reads the program's fields from the launching Intent and hands the id
 * and day ids to ProgramViewModel. initData then loads the program and combines it with its day
 * data off the main thread. When that arrives, the list, description and progress counters are
 * filled, and the combined model is kept in the view model, where day clicks later read it. Days
 * up to one past the finished count open; later days show an info dialog instead.
 */
package com.ds.bettero.ui.program

import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ds.bettero.BetterOApplication
import com.ds.bettero.R
import com.ds.bettero.di.ViewModelFactory
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.ui.day.DayActivity
import com.ds.bettero.ui.helpers.DataManager
import com.ds.bettero.ui.helpers.GlideCacheHelper
import com.ds.bettero.ui.helpers.RecyclerItemClickListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import javax.inject.Inject

class ProgramActivity : AppCompatActivity() {
    /**
     * Filled by the injection call in onCreate, which has to run before the view model is created,
     * or reading this lateinit field throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Holds the load subscription so onDestroy can cancel it.
     */
    private val mDisposable = CompositeDisposable()
    /**
     * Empty when the Intent carries no programID.
     */
    lateinit var programId: String
    private lateinit var programViewModel: ProgramViewModel
    /**
     * Kept whole so every extra that opened this screen is passed on to DayActivity.
     */
    private var programExtras: Bundle? = null
    var lastDayId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_program)
        (application as BetterOApplication).appComponent?.injectProgramActivity(this)
        programViewModel = ViewModelProvider(this, viewModelFactory)[ProgramViewModel::class.java]
        programExtras = intent.extras
        programId = intent.getStringExtra("programID") ?: ""
        val programName = intent.getStringExtra("programName")
        val programImage = intent.getStringExtra("programImage")
        val programDays = intent.getStringArrayExtra("programDays")
        lastDayId = intent.getStringExtra("lastDayId") ?: ""
        // A missing day array becomes an empty list rather than null before it reaches the view
        // model.
        val programDaysList = programDays?.toList() ?: listOf()
        programViewModel.setData(programId, programDaysList)

        // Clips the image to its view's outline, so a rounded background shape also rounds the
        // picture.
        findViewById<ImageView>(R.id.programImageView).clipToOutline = true
        // The stored image path goes through DataManager.signedUrl, and Glide loads the result
        // wrapped in GlideCacheHelper.
        val imageUrl = DataManager().signedUrl(programImage)
        Glide.with(this).load(GlideCacheHelper("$imageUrl")).into(findViewById<ImageView>(R.id.programImageView))
        // Starts the asynchronous load; the views it fills are found by id, so the layout set
        // above must already be in place.
        initData()
        toolbarSettings(programName)
        findViewById<LinearLayout>(R.id.programReadMoreButton).setOnClickListener { moreButtonClick() }
    }

    private fun initData() {
        // loadProgram's result is turned into an Observable so flatMap can chain loadCombine,
        // which yields the ProgramModel; the loading runs on the io scheduler and the UI updates
        // on the main thread.
        val combineObject = programViewModel.loadProgram().toObservable()
                .subscribeOn(Schedulers.io())
                .flatMap { program ->
                            programViewModel.loadCombine(program)                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({programModel ->
                    initRecyclerView(programModel)
                    // Day clicks read the model from the view model, not from this local value, so
                    // it has to be stored here.
                    programViewModel.programModel = programModel

                    // The body stays hidden until data arrives.
                    findViewById<ConstraintLayout>(R.id.programBody2Id).visibility =  View.VISIBLE
                    findViewById<TextView>(R.id.programDescriptionId).text = programModel.program?.longDescription
                    // A null finished list counts as 0.
                    findViewById<TextView>(R.id.programFinishedDayCount).text = (programModel.dayFinishedList?.size?: 0).toString()
                    // With 10 days this reads "of 10 days completed".
                    val progressTxt = "of ${programModel.program?.days?.size.toString()} days completed"
                    findViewById<TextView>(R.id.programDaysCont).text = progressTxt

                    // The event name is the program id followed by "_open".
                    AnalyticsHelper.sendEvent("${programModel.program?.programId}_open")

                }){ error ->
                    Log.e("ProgramModel", "Unable to get programModel", error)
                }
        // Registered so onDestroy can dispose it.
        mDisposable.add(combineObject)
    }

    override fun onDestroy() {
        // Cancels a load still in flight. A screen that is only stopped keeps loading, so its
        // list shows when it comes back.
        mDisposable.dispose()
        super.onDestroy()
    }

    var mAdapter: DayRecyclerViewAdapter? = null
    var mLayoutManager: LinearLayoutManager? = null
    /**
     * Builds the day list from the loaded model; the adapter and layout manager are kept in
     * fields.
     */
    private fun initRecyclerView(programModel: ProgramModel) {
        val calendar = Calendar.getInstance()
        Log.i("ProgramActivity", "initRecyclerView: ${calendar.time}")

            mAdapter = DayRecyclerViewAdapter(programModel.dayList,
                    programModel.dayFinishedList)
            mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.programDayRC).apply {
            layoutManager = mLayoutManager
            adapter = mAdapter
        }

        findViewById<RecyclerView>(R.id.programDayRC).addOnItemTouchListener(
                RecyclerItemClickListener(findViewById(R.id.programDayRC), object : RecyclerItemClickListener.OnItemClickListener {

                    override fun onItemClick(view: View, position: Int) {
                        val currentDay = programViewModel.programModel.dayList[position]
                        // nextDay is null for the last day, and its id is then sent as an empty
                        // string.
                        val nextDay = if (programViewModel.programModel.dayList.size - 1 > position) programViewModel.programModel.dayList[position + 1] else null

                        // A day opens if its index is at most the finished count, so with 3
                        // finished days indexes 0 to 3 open (the next day to do included) and
                        // index 4 or later shows the info dialog.
                        if (position <= programViewModel.programModel.dayFinishedList.size) {
                            val intent = Intent(this@ProgramActivity, DayActivity::class.java)
                            // The original extras go in first, so dayId and nextDayId, put after
                            // them, replace any keys of the same name.
                            programExtras?.let { intent.putExtras(it) }
                            intent.putExtra("dayId", currentDay.networkId)
                            intent.putExtra("nextDayId", nextDay?.networkId?: "")
                            startActivity(intent)
                        } else openInfoDialog()

                    }

                    override fun onLongItemClick(child: View, position: Int) {
                    }
                }))
    }

    /**
     * Shows the dialog_info layout as a dialog anchored to the bottom of the screen.
     */
    private fun openInfoDialog() {
        val dialog = AlertDialog.Builder(this)
                .setView(R.layout.dialog_info)
                .show()
        // The window attributes are read after show(), changed, then assigned back so the window
        // applies them.
        val windowAttributes = dialog.window?.attributes
        windowAttributes?.gravity = Gravity.BOTTOM
        // 16 dp converted to pixels: at 480 dpi this is 16 * 480 / 160 = 48 px above the bottom
        // edge.
        windowAttributes?.y = (16 * (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
        dialog.window?.attributes = windowAttributes
        // A transparent window background lets the layout's own shape show.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.window?.findViewById<TextView>(R.id.infoTextId)?.apply {
            // Every match of the TYPE string, taken as a regex, in the layout's text is replaced
            // with the DAY string.
            text = text.replace(getString(R.string.TYPE).toRegex(), getString(R.string.DAY))
        }

        dialog.window?.findViewById<Button>(R.id.infoButtonOkId)?.setOnClickListener {
            // Closes the dialog as the back key would.
            dialog.onBackPressed()
        }
    }

    private fun moreButtonClick() {
        // Exactly 2 max lines means collapsed; any other value is taken as expanded.
        if (findViewById<TextView>(R.id.programDescriptionId).maxLines == 2){
            // Animates maxLines up to the text's current line count over 250 ms, through the
            // setter ObjectAnimator finds by the property name.
            ObjectAnimator.ofInt(findViewById<TextView>(R.id.programDescriptionId), "maxLines", findViewById<TextView>(R.id.programDescriptionId).lineCount).apply {
                duration = 250
                start()
            }
            findViewById<ImageView>(R.id.programReadMoreIcon).rotation = 180f
            findViewById<TextView>(R.id.programReadMoreText).text = resources.getString(R.string.read_less)
        }else {
            // Collapses back to 2 lines, the value the check above looks for.
            ObjectAnimator.ofInt(findViewById<TextView>(R.id.programDescriptionId), "maxLines", 2).apply {
                duration = 250
                start()
            }
            findViewById<ImageView>(R.id.programReadMoreIcon).rotation = 0f
            findViewById<TextView>(R.id.programReadMoreText).text = resources.getString(R.string.read_more)
        }
    }

    private fun toolbarSettings(title: String?){
        // The title goes into the toolbar's own TextView, and the toolbar then becomes the action
        // bar.
        findViewById<TextView>(R.id.programToolbarTitle).text = title
        setSupportActionBar(findViewById(R.id.programToolbar))
    }

    override fun onSupportNavigateUp(): Boolean {
        // The up arrow acts like back, returning to whichever screen opened this one.
        onBackPressed()
        return true
    }
}
