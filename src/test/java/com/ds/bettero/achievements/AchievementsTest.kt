/*
 * Opens AchievementsActivity on a 360x800 dp screen. It checks that six rows appear in a fixed
 * order, each with its title and subtitle joined by a colon, and that each row's icon has a
 * drawable set.
 */
package com.ds.bettero.achievements

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R
import com.ds.bettero.TestSupport.waitUntil
import com.ds.bettero.home.Home.row
import com.ds.bettero.home.Home.view
import com.ds.bettero.ui.achievements.AchievementsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AchievementsTest {
    /**
     * The tall screen keeps all six rows attached; row uses findViewHolderForAdapterPosition with
     * !!, which throws for a row that is not laid out.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun listsTheSixAchievementsWithIconTitleAndSubtitle() {
        val rows = Robolectric.buildActivity(AchievementsActivity::class.java).setup().get().view<RecyclerView>(R.id.achievementsRV)
        waitUntil("rows") { rows.childCount == 6 }
        assertEquals(listOf(
            "First start: Finish your first lesson", "Reach zen: Finish a whole program",
            "Awaken energy: Finish lessons three days in a row", "Restore nerves: Finish a whole set",
            "Mind control: Finish lessons seven days in a row", "Spirit temple: Finish every program"),
            (0..5).map { rows.row(it).view<TextView>(R.id.achievementItemTitleId).text.toString() + ": " + rows.row(it).view<TextView>(R.id.achievementItemSubTitleId).text })
        // A null drawable would mean the icon was never set on that row.
        assertTrue((0..5).all { rows.row(it).view<ImageView>(R.id.achievementImageId).drawable != null })
    }
}
