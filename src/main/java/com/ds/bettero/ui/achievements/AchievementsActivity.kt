/*
 * Shows achievements as a vertical list. onCreate inflates the layout, then installs the toolbar
 * as the action bar, then builds the list. initList matches the icon list with two string arrays
 * by index and gives the three lists to the adapter. It also attaches a vertical linear layout
 * manager and a spacing decoration. The Up button acts as a back press.
 */
package com.ds.bettero.ui.achievements

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ds.bettero.R
import com.ds.bettero.ui.home.sets.VerticalSpaceItemDecoration

class AchievementsActivity : AppCompatActivity() {
    var mAdapter: AchievementsRecyclerViewAdapter? = null
    var mLayoutManager: LinearLayoutManager? = null

    /**
     * Order matters: icon i goes with entry i of the title and subtitle arrays. The adapter takes
     * its row count from this list, so both arrays need at least six entries.
     */
    private val achievementsList = listOf(R.drawable.ic_achiv_first_start, R.drawable.ic_achiv_reach_zen,
                                          R.drawable.ic_achiv_awaken_energy, R.drawable.ic_achiv_restore_nerves,
                                          R.drawable.ic_achiv_mind_control, R.drawable.ic_achiv_spirit_temple)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before toolbarSettings and initList, because both look up views by id in
        // this layout.
        setContentView(R.layout.activity_achievements)

        toolbarSettings()
        initList()
    }

    private fun toolbarSettings() {
        setSupportActionBar(findViewById(R.id.achievementToolbar))
    }

    private fun initList() {
        val achievementListIcon: List<Int> = achievementsList
        val achievementListTitle: List<String> = resources.getStringArray(R.array.achievement_array_title).toList()
        val achievementListSubTitle: List<String> = resources.getStringArray(R.array.achievement_array_sub_title).toList()


        this.mAdapter = AchievementsRecyclerViewAdapter(achievementListIcon, achievementListTitle, achievementListSubTitle)

        // use a linear layout manager
        this.mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // 1. get a reference to recyclerView
        val recyclerView = findViewById<RecyclerView>(R.id.achievementsRV)

        // 2. set layoutManager
        recyclerView.layoutManager = this.mLayoutManager

        // 3. set adapter
        recyclerView.adapter = this.mAdapter

        // The decoration is added after the adapter is attached, and it applies to every row.
        val dividerItemDecoration = VerticalSpaceItemDecoration(32, 32)
        findViewById<RecyclerView>(R.id.achievementsRV).addItemDecoration(dividerItemDecoration)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The Up arrow reuses back navigation, and returning true marks the event as handled.
        onBackPressed()
        return true
    }
}
