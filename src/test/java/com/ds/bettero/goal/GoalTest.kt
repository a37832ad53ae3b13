/*
 * Drives GoalActivity against a profile seeded with a goal. The stored goal shows as the single
 * selected row, and tapping another row replaces it before saving writes it to the profile.
 * Tapping the selected row again clears the selection, so saving stores null. Each test closes the
 * static database afterwards.
 */
package com.ds.bettero.goal

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R
import com.ds.bettero.TestSupport
import com.ds.bettero.TestSupport.waitUntil
import com.ds.bettero.home.Home
import com.ds.bettero.home.Home.tap
import com.ds.bettero.home.Home.view
import com.ds.bettero.ui.goal.GoalActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class GoalTest {
    @After
    fun tearDown() = TestSupport.closeDatabase()

    /**
     * Reads the selection from each view's isSelected flag, over attached children only, so rows
     * off screen are not counted.
     */
    private fun GoalActivity.selected(): List<String> {
        val rows = view<RecyclerView>(R.id.goalRV)
        return (0 until rows.childCount).map { rows.getChildAt(it) }.filter { it.isSelected }
            .map { it.view<TextView>(R.id.goalsListItemId).text.toString() }
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp") // all five goals in view
    fun storedGoalIsPreselectedAnotherIsSavedAndTappingItAgainClearsIt() {
        Home.start(goal = "Sleep better")
        val goal = Robolectric.buildActivity(GoalActivity::class.java).setup().get()
        waitUntil("stored goal") { goal.selected() == listOf("Sleep better") }
        // Position 3 is "Feel more energetic"; only one row stays selected, so the stored goal is
        // deselected.
        goal.view<RecyclerView>(R.id.goalRV).tap(3)
        assertEquals(listOf("Feel more energetic"), goal.selected())
        goal.view<Button>(R.id.goalSaveButtonNextId).performClick()
        // Waiting for the activity to finish lets the background save complete before the profile
        // is read.
        waitUntil("saved and closed") { goal.isFinishing }
        assertEquals("Feel more energetic", Home.profile().goal)

        val again = Robolectric.buildActivity(GoalActivity::class.java).setup().get()
        waitUntil("saved goal") { again.selected() == listOf("Feel more energetic") }
        // Tapping the already selected row deselects it, leaving nothing chosen.
        again.view<RecyclerView>(R.id.goalRV).tap(3)
        assertEquals(emptyList<String>(), again.selected())
        again.view<Button>(R.id.goalSaveButtonNextId).performClick()
        waitUntil("cleared and closed") { again.isFinishing }
        assertNull(Home.profile().goal)
    }
}
