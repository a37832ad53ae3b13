/*
 * Shows the entries of the about_array string resource as a vertical list and opens
 * AboutItemActivity for the entry the user taps. onCreate sets the layout, then the toolbar, then
 * the list. A touch listener on the RecyclerView detects clicks, not the adapter. The tapped
 * position is turned back into a title by reading the same array again, and the title is sent as
 * the "title" extra. AboutItemActivity compares that title with the array entries to choose what
 * it shows.
 */
package com.ds.bettero.ui.about

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R
import com.ds.bettero.ui.goal.AboutRecyclerViewAdapter
import com.ds.bettero.ui.helpers.RecyclerItemClickListener
import com.ds.bettero.ui.home.sets.VerticalSpaceItemDecoration

class AboutActivity : AppCompatActivity() {

    var mAdapter: AboutRecyclerViewAdapter? = null
    var mLayoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        toolbarSettings()

        initList()
    }

    /**
     * The toolbar's up arrow acts like the back button and closes this screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun toolbarSettings() {
        val toolbarTitle = findViewById<TextView>(R.id.aboutToolbarTitle)
        toolbarTitle.text = resources.getString(R.string.about_better_o)
        // The toolbar view comes from activity_about, so this must run after setContentView.
        setSupportActionBar(findViewById(R.id.aboutToolbar))
    }

    private fun initList() {
        val elements = resources.getStringArray(R.array.about_array).toList()
        mAdapter = AboutRecyclerViewAdapter(elements)
        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        findViewById<RecyclerView>(R.id.aboutRV).apply {
            layoutManager = mLayoutManager
            adapter = mAdapter
        }
        val verticalSpaceItemDecoration = VerticalSpaceItemDecoration(72, 72)
        findViewById<RecyclerView>(R.id.aboutRV).addItemDecoration(verticalSpaceItemDecoration)

        findViewById<RecyclerView>(R.id.aboutRV).addOnItemTouchListener(
            RecyclerItemClickListener(findViewById(R.id.aboutRV), object : RecyclerItemClickListener.OnItemClickListener {

                override fun onItemClick(view: View, position: Int) {
                    // The position indexes the same array the adapter was built from, so the title
                    // matches the tapped row only while the adapter keeps that order.
                    val title: String = resources.getStringArray(R.array.about_array)[position]
                    openActivity(title)
                }
                override fun onLongItemClick(child: View, position: Int) {}
            })
        )
    }

    private fun openActivity(title: String) {
        val intent = Intent(this, AboutItemActivity::class.java)
        // The "title" key must match the key that AboutItemActivity reads with getStringExtra.
        intent.putExtra("title", title)
        startActivity(intent)
    }
}
