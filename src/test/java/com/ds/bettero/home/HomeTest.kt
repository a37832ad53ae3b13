/*
 * Tests HomeActivity's three tabs and what each one shows, with a profile of age 30 seeded before
 * every test and the static database closed after it. The tabs are fragments tagged "1" to "3"
 * that the activity hides and shows rather than replaces. The tests cover back navigation,
 * recreation, program cards with finished-day counts, sets ordered by number, the age dialog, and
 * the intents that profile rows start.
 */
package com.ds.bettero.home

import android.app.AlertDialog
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R
import com.ds.bettero.TestSupport
import com.ds.bettero.TestSupport.waitUntil
import com.ds.bettero.data.entities.DayFinishedEntity
import com.ds.bettero.data.entities.ProgramEntity
import com.ds.bettero.data.entities.SetEntity
import com.ds.bettero.data.helpers.StatusEnum
import com.ds.bettero.home.Home.app
import com.ds.bettero.home.Home.db
import com.ds.bettero.home.Home.io
import com.ds.bettero.home.Home.row
import com.ds.bettero.home.Home.tap
import com.ds.bettero.home.Home.view
import com.ds.bettero.ui.about.AboutActivity
import com.ds.bettero.ui.goal.GoalActivity
import com.ds.bettero.ui.home.HomeActivity
import com.ds.bettero.ui.program.ProgramActivity
import com.ds.bettero.ui.set.SetActivity
import com.ds.bettero.ui.subscription.SubscriptionActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.shawnlin.numberpicker.NumberPicker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Prefix of the image addresses served by the test server; started intents are compared
     * against it verbatim.
     */
    private val media = "http://127.0.0.1:8090/media/"

    @Before
    fun setUp() = Home.start(age = 30)

    @After
    fun tearDown() = TestSupport.closeDatabase()

    private fun openHome() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * Hidden flags in tag order "1", "2", "3"; the !! throws if any tab fragment is missing.
     */
    private fun HomeActivity.hidden() = listOf("1", "2", "3").map { supportFragmentManager.findFragmentByTag(it)!!.isHidden }

    private fun HomeActivity.tab(item: Int): RecyclerView {
        view<View>(item).performClick()
        // A condition that is already true just idles the main looper once, which lets the
        // fragment transaction run.
        waitUntil("tab") { true }
        // The map gives the list of the clicked tab; an item missing from it throws on !!.
        return view(mapOf(R.id.programs_item to R.id.programs_rv, R.id.sets_item to R.id.setRV, R.id.profile_item to R.id.profileRV)[item]!!)
    }

    /**
     * Returns the profile list only after all six rows are bound and the age row shows the seeded
     * 30, so later reads don't race the load.
     */
    private fun HomeActivity.profileRows() = tab(R.id.profile_item).also { rows ->
        waitUntil("profile") { rows.childCount == 6 && rows.row(2).view<TextView>(R.id.profileItemAgeId).text == "30" }
    }

    @Test
    fun tabsShowTheChosenFragmentAndBackReturnsToProgramsFirst() {
        val home = openHome()
        // At start only tag "1", programs, is visible.
        assertEquals(listOf(false, true, true), home.hidden())
        home.tab(R.id.sets_item)
        assertEquals(listOf(true, false, true), home.hidden())
        home.tab(R.id.profile_item)
        assertEquals(listOf(true, true, false), home.hidden())
        // The first back from another tab returns to programs instead of leaving, and a second
        // back from programs finishes the activity.
        home.onBackPressed()
        waitUntil { true }
        assertEquals(listOf(false, true, true), home.hidden())
        assertEquals(R.id.programs_item, home.view<BottomNavigationView>(R.id.btnNavView).selectedItemId)
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    /** Recreated (turned, or restored) with the profile tab showing: one copy of each tab, the profile still chosen, loaded and switchable. */
    @Test
    fun recreatedOnTheProfileTab_keepsOneOfEachTabAndTheProfileStillLoads() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        controller.get().profileRows()
        // recreate destroys the activity and rebuilds it from saved state, as a rotation would.
        val home = controller.recreate().get()
        waitUntil("recreated") { true }
        // Exactly one fragment per tag shows that the restored fragments were not added again.
        assertEquals(listOf(1, 1, 1), listOf("1", "2", "3").map { tag -> home.supportFragmentManager.fragments.count { it.tag == tag } })
        assertEquals(listOf(true, true, false), home.hidden())
        assertEquals(R.id.profile_item, home.view<BottomNavigationView>(R.id.btnNavView).selectedItemId)
        home.tab(R.id.programs_item)
        assertEquals(listOf(false, true, true), home.hidden())
        // After recreation, switching back to the profile tab must still load its rows.
        home.profileRows()
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp") // a tall phone: the card still fits beside its neighbour
    fun programCardsCountFinishedDaysOfEachProgramAndOpenIt() {
        // The server must be up for the card images to load.
        TestSupport.server
        // A program's day ids are "<id>-d1" to "<id>-dN", so its day total is the size of days.
        fun program(id: String, programId: String, days: Int) = ProgramEntity(networkId = id, programId = programId, name = "Program $programId",
            shortDescription = "", longDescription = "", videoLink = "", totalMins = 10, days = (1..days).map { "$id-d$it" }, image = media + "program_$programId.png")
        // A finished day is tied to its program through parentId.
        fun done(id: String, parent: String) = DayFinishedEntity(networkId = id, parentId = parent, dayId = id, number = 1, name = "",
            description = "", daysRepeatId = emptyList(), duration = 60, video = "", image = "", status = StatusEnum.DONE)
        io {
            db.programDao().insertAll(listOf(program("prg-3", "p3", 3), program("prg-2", "p2", 2)))
            // prg-3 gets two finished days and prg-2 gets one; the set-1 day belongs to no listed
            // program and must not be counted.
            listOf(done("prg-3-d1", "prg-3"), done("prg-3-d2", "prg-3"), done("prg-2-d1", "prg-2"), done("set-1-d1", "set-1"))
                .forEach { db.dayFinishedDao().insertDay(it).blockingAwait() }
        }
        val home = openHome()
        val cards = home.view<RecyclerView>(R.id.programs_rv)
        waitUntil("cards") { cards.adapter!!.itemCount == 2 && cards.childCount == 2 }
        // The first card starts right of the left edge and the second starts before the right
        // edge, so both are at least partly on screen.
        assertTrue(cards.row(0).left > 0 && cards.row(1).left < cards.width)
        // Cards show finished/total: p2 shows 1/2 and p3 shows 2/3, and p2 comes first although it
        // was inserted second.
        assertEquals(listOf("Program p2" to "1/2", "Program p3" to "2/3"), (0..1).map {
            cards.row(it).view<TextView>(R.id.programName).text.toString() to cards.row(it).view<TextView>(R.id.programDays).text.toString()
        })
        waitUntil("images from the content server") { (0..1).all { cards.row(it).view<ImageView>(R.id.programImage).drawable != null } }

        // Tapping the second card, p3, must put its network id, name, image and all three day ids
        // in the intent.
        cards.tap(1)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(listOf(ProgramActivity::class.java.name, "prg-3", "Program p3", media + "program_p3.png", listOf("prg-3-d1", "prg-3-d2", "prg-3-d3")),
            with(intent) { listOf(component!!.className, getStringExtra("programID"), getStringExtra("programName"), getStringExtra("programImage"), getStringArrayExtra("programDays")!!.toList()) })
    }

    @Test
    fun setsAreOrderedByTheNumberInSetIdAndOpenTheTappedSet() {
        // Every set uses the same image; only ids, names and day counts differ.
        fun set(setId: String, days: Int) = SetEntity(networkId = "set-$setId", setId = setId, name = "Set $setId", shortDescription = "",
            longDescription = "", totalMins = 5, days = (1..days).map { "$setId-d$it" }, image = media + "set_s1.png")
        // Inserted as s10, s2, s1 but expected as s1, s2, s10, so the order follows the number
        // after "s"; in text order s10 would come before s2.
        io { db.setDao().insertAll(listOf(set("s10", 3), set("s2", 2), set("s1", 1))) }
        val home = openHome()
        val rows = home.tab(R.id.sets_item)
        waitUntil("sets") { rows.childCount == 3 }
        assertEquals(listOf("Set s1 1 days", "Set s2 2 days", "Set s10 3 days"), (0..2).map {
            rows.row(it).view<TextView>(R.id.setName).text.toString() + " " + rows.row(it).view<TextView>(R.id.setDays).text
        })

        rows.tap(2)
        // getBooleanExtra below defaults to false, so reading true shows the extra was actually
        // put.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(listOf(SetActivity::class.java.name, "set-s10", "Set s10", media + "set_s1.png", true, listOf("s10-d1", "s10-d2", "s10-d3"), ""),
            with(intent) { listOf(component!!.className, getStringExtra("setID"), getStringExtra("setName"), getStringExtra("setImage"),
                getBooleanExtra("setPrevIsFinished", false), getStringArrayExtra("setDays")!!.toList(), getStringExtra("setPrevName")) })
    }

    @Test
    fun ageDialogSavesTheChosenAgeAndTheRowShowsIt() {
        val home = openHome()
        val rows = home.profileRows()
        assertEquals(listOf("Subscription", "Your goal", "Your age", "Notifications", "About Better O", "Write to developer"),
            (0..5).map { rows.row(it).view<TextView>(R.id.profileItemTitleId).text.toString() })

        // Row 2 is the age row; its dialog's picker must open at the stored 30.
        rows.tap(2)
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        val picker = dialog.window!!.findViewById<NumberPicker>(R.id.agePickerDialog)!!
        assertEquals(30, picker.value)
        picker.value = 42
        // OK saves in the background, so both the stored profile and the row text are polled.
        dialog.window!!.findViewById<Button>(R.id.ageButtonOkId)!!.performClick()
        waitUntil("age saved") { Home.profile().age == 42 }
        waitUntil("age shown") { rows.row(2).view<TextView>(R.id.profileItemAgeId).text == "42" }
        // The dialog is expected to close once OK is handled.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun profileRowsOpenTheirScreensAndTheSupportMail() {
        val home = openHome()
        val rows = home.profileRows()
        // Each tap starts one activity, and nextStartedActivity returns it and removes it from the
        // queue.
        fun open(position: Int): Intent { rows.tap(position); return shadowOf(home).nextStartedActivity }

        assertEquals(SubscriptionActivity::class.java.name, open(0).component!!.className)
        assertEquals(GoalActivity::class.java.name, open(1).component!!.className)
        // The switch is read before the tap; opening the notification row must both uncheck it and
        // start the app's notification settings for this package.
        val switch = rows.row(3).view<SwitchCompat>(R.id.profileItemSwitchId)
        assertTrue(switch.isChecked)
        val settings = open(3)
        assertFalse(switch.isChecked)
        assertEquals(listOf(Settings.ACTION_APP_NOTIFICATION_SETTINGS, app.packageName), listOf(settings.action, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE)))
        assertEquals(AboutActivity::class.java.name, open(4).component!!.className)

        // The support row starts a chooser that wraps a mail intent, and the mail's body must end
        // with a signature carrying the user id USER.
        val chooser = open(5)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_CHOOSER, "message/rfc822", listOf("support@bettero.example"), "Better O support request", true),
            listOf(chooser.action, mail.type, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList(), mail.getStringExtra(Intent.EXTRA_SUBJECT),
                mail.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("Signature - ${Home.USER}")))
    }
}
