/*
 * Lets the user pick one goal from the goals_array string resource, marks the goal already stored
 * in the profile as selected, and writes the choice back through the database repository. onCreate
 * sets up the list before loading the profile, so the adapter exists when the profile result
 * arrives. The selection lives only in the adapter's selectedItemId, where -1 means none; taps,
 * the loaded profile and saveData all read or write it. Both database calls run on the io
 * scheduler, report back on the main thread and are held in one CompositeDisposable that onStop
 * disposes.
 */
package com.ds.bettero.ui.goal

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ds.bettero.R
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.domain.DbHelper
import com.ds.bettero.domain.repositories.DatabaseRepository
import com.ds.bettero.ui.helpers.RecyclerItemClickListener
import com.ds.bettero.ui.home.sets.VerticalSpaceItemDecoration
import com.ds.bettero.ui.welcome.WelcomeSecondRecyclerViewAdapter
import com.revenuecat.purchases.Purchases

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class GoalActivity : AppCompatActivity() {

    var mAdapter: WelcomeSecondRecyclerViewAdapter? = null
    var mLayoutManager: LinearLayoutManager? = null

    /**
     * The repository is obtained when the activity object is constructed, before onCreate runs.
     */
    private val dbRepository: DatabaseRepository = DbHelper.getDatabaseRepository()

    /**
     * Disposing this in onStop cancels a pending save or profile load; a disposed
     * CompositeDisposable disposes anything added later at once, so onResume swaps in a new one.
     */
    private var mDisposable: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goal)
        toolbarSettings()
        initList()
        getProfile()
    }

    private fun toolbarSettings() {
        findViewById<TextView>(R.id.goalToolbarTitleId).text = resources.getString(R.string.your_goal)
        val toolbar = findViewById<Toolbar>(R.id.goalToolbar)
        setSupportActionBar(toolbar)
    }

    private fun initList() {
        val listData = resources.getStringArray(R.array.goals_array).toList()
        mAdapter = WelcomeSecondRecyclerViewAdapter(listData)
        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.goalRV).apply {
            layoutManager = mLayoutManager
            adapter = mAdapter
        }
        val itemDecoration = VerticalSpaceItemDecoration(32, 40)
        findViewById<RecyclerView>(R.id.goalRV).addItemDecoration(itemDecoration)

        // Tapping the selected goal clears the selection, tapping another one selects it
        findViewById<RecyclerView>(R.id.goalRV).addOnItemTouchListener(
                RecyclerItemClickListener(
                        findViewById(R.id.goalRV), object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        if (mAdapter!!.selectedItemId == position) {
                            mAdapter!!.selectedItemId = -1
                            // notifyDataSetChanged rebinds every row, so the previously selected
                            // row is redrawn as well as the tapped one.
                            mAdapter!!.notifyDataSetChanged()
                        } else {
                            mAdapter!!.selectedItemId = position
                            mAdapter!!.notifyDataSetChanged()
                        }
                    }

                    override fun onLongItemClick(child: View, position: Int) {
                    }
                })
        )
        findViewById<Button>(R.id.goalSaveButtonNextId).setOnClickListener {
            saveData()
        }
    }

    private fun saveData() {
        // A missing adapter counts as no selection, which clears the stored goal.
        val itemId = mAdapter?.selectedItemId ?: -1
        if (itemId != -1) {
            val data = resources.getStringArray(R.array.goals_array).toList()
            // itemId indexes the same goals_array the adapter was built from, so position 2 saves
            // the third string of that array.
            val goal = data[itemId]
            AnalyticsHelper.sendEvent(
                    "goal_change", mapOf("Goal" to goal)
            )
            AnalyticsHelper.sendToAmplitudeUserProperties("Goal_fl", goal)
            Purchases.sharedInstance.setAttributes(mapOf("Goal_fl" to goal))
            save(goal)
        } else {
            // With nothing selected, the goal is stored as null and no analytics or attributes are
            // sent.
            save(null)
        }
    }

    private fun save(data: String?) {
        // The screen closes only after the update completes; on error a toast appears and the user
        // stays here to retry.
        mDisposable.add(
                dbRepository.updateGoal(data, "1")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            onBackPressed()
                        }, {
                            Toast.makeText(this, "Unable to save. Try again later.", Toast.LENGTH_SHORT).show()
                        })
        )
    }

    private fun getProfile() {
        // Selects the row whose text equals the stored goal; indexOf gives -1 when the goal is
        // null or not in goals_array, so no row is selected.
        mDisposable.add(
                dbRepository.getProfile()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ profile ->
                            mAdapter?.selectedItemId = resources.getStringArray(R.array.goals_array).toList().indexOf(profile.goal)
                            mAdapter?.notifyDataSetChanged()

                        }, {
                            Toast.makeText(this, "Unable to get data. Try again later.", Toast.LENGTH_SHORT).show()
                        })
        )
    }

    override fun onResume() {
        super.onResume()

        // After onStop the composite is disposed, so a screen returning from the background needs
        // a fresh one before new saves can be tracked.
        if (mDisposable.isDisposed) {
            mDisposable = CompositeDisposable()
        }
    }

    override fun onStop() {
        mDisposable.dispose()
        super.onStop()
    }

    /**
     * The toolbar's up arrow behaves like the back button and closes the screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
