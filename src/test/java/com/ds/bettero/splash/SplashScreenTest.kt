/*
 * Runs SplashScreenActivity against the test server and checks what it stores in Room and which
 * screen it opens. The server's catalogue timestamp decides whether the splash downloads again:
 * three /graphql requests mean a download, and a single /timestamp request means the stored
 * catalogue was reused. The timestamp, the Rx plugins and the database are reset after each test
 * because the server and the database outlive a single test.
 */
package com.ds.bettero.splash

import android.content.Intent
import android.os.Looper
import android.widget.Button
import com.ds.bettero.R
import com.ds.bettero.TestSupport
import com.ds.bettero.TestSupport.waitUntil
import com.ds.bettero.data.db.AppDatabase
import com.ds.bettero.domain.repositories.MainRepositoryImpl
import com.ds.bettero.domain.retrofit.ApiInterface
import com.ds.bettero.ui.pricing.SubscriptionCheckActivity
import com.ds.bettero.ui.splash.SplashScreenActivity
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The splash downloads the catalogue from the stand-in servers, stores it and opens routing. */
@RunWith(RobolectricTestRunner::class)
class SplashScreenTest {
    /**
     * The shared server gets the catalogue timestamp when each test instance is built.
     */
    private val server = TestSupport.server.apply { timestamp = CATALOGUE_TIMESTAMP }
    /**
     * A getter, so each access gets the database as it is after closeDatabase has run in an
     * earlier tearDown.
     */
    private val db get() = AppDatabase.getAppDataBase(RuntimeEnvironment.getApplication())!!

    @After
    fun tearDown() {
        server.timestamp = CATALOGUE_TIMESTAMP
        RxJavaPlugins.reset()
        TestSupport.closeDatabase()
    }

    /** Launches the splash and waits for the screen it opens. */
    private fun start(): Intent {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        var next: Intent? = null
        // nextStartedActivity removes the intent from the queue, so it is saved in next inside the
        // check instead of being read a second time.
        waitUntil("the splash to open the next screen") { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** The splash stores the server's timestamp in the background after it has opened the next screen. */
    private fun waitForStoredTimestamp(expected: Long) =
        waitUntil("timestamp $expected stored") { db.profileDao().getProfile().blockingGet().lastTimeStamp == expected }

    private fun graphqlCalls() = server.count("/graphql")

    @Test
    fun freshInstallDownloadsTheCatalogueLeavesP1OutAndOpensSubscriptionCheck() {
        val before = graphqlCalls()
        val next = start()

        assertEquals(SubscriptionCheckActivity::class.java.name, next.component?.className)
        // The default is true, so a missing extra also fails this check.
        assertEquals(false, next.getBooleanExtra("isOnBoardingDone", true))
        // A download of the catalogue makes three GraphQL requests.
        assertEquals(3, graphqlCalls() - before)
        val profile = db.profileDao().getProfile().blockingGet()
        assertEquals("", profile.id) // no user id stored yet on a fresh install
        // P1 is the retired program: lowercased it is the code's oldProgramId and stays out.
        assertEquals(listOf("p2", "p3"), db.programDao().getPrograms().blockingGet().map { it.programId }.sorted())
        val program = db.programDao().getProgram("prg-0002").blockingGet()
        assertEquals(listOf("day-0101", "day-0102", "day-0103"), program.days)
        assertEquals(listOf("s1", "s2"), db.setDao().getSets().blockingGet().map { it.setId }.sorted())
        assertEquals(listOf("day-0401", "day-0402"), db.setDao().getSet("set-0002").blockingGet().days)
        val days = db.dayDao().getDays().blockingGet()
        assertEquals(10, days.size)
        val day = db.dayDao().getDaysByIds(listOf("day-0103")).blockingGet().single()
        // Checks the mapping of one day: id, number, duration and the ids it repeats.
        assertEquals(listOf("d3", 3, 780L, listOf("day-0101")), listOf(day.dayId, day.number, day.duration, day.daysRepeatId))
    }

    @Test
    fun secondStartReusesTheTablesAndANewerTimestampDownloadsAgain() {
        start()
        // Without waiting, the second start could find no stored timestamp and download again.
        waitForStoredTimestamp(CATALOGUE_TIMESTAMP)

        val before = graphqlCalls()
        val timestampCalls = server.count("/timestamp")
        assertEquals(SubscriptionCheckActivity::class.java.name, start().component?.className)
        assertEquals(before, graphqlCalls())
        // An unchanged timestamp costs exactly one /timestamp request and no GraphQL request.
        assertEquals(timestampCalls + 1, server.count("/timestamp"))
        assertEquals(2, db.programDao().getPrograms().blockingGet().size)

        // A newer timestamp, by 60, makes the stored catalogue out of date.
        server.timestamp = CATALOGUE_TIMESTAMP + 60
        assertEquals(SubscriptionCheckActivity::class.java.name, start().component?.className)
        assertEquals(before + 3, graphqlCalls())
        waitForStoredTimestamp(CATALOGUE_TIMESTAMP + 60)
        // A download replaces the stored rows instead of adding to them: still 2 programs and 10
        // days.
        assertEquals(2, db.programDao().getPrograms().blockingGet().size)
        assertEquals(10, db.dayDao().getDays().blockingGet().size)
    }

    @Test
    fun graphqlServerDownShowsTheErrorDialogAndOkRetries() {
        // The try/finally restarts the server even if an assertion fails, because later tests
        // share it.
        server.stop()
        val splash = try {
            Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get().also { splash ->
                waitUntil("dialog_error") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
                assertNull(shadowOf(splash).nextStartedActivity)
                assertTrue(db.programDao().getPrograms().blockingGet().isEmpty())
            }
        } finally {
            server.start()
        }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog's OK button runs the loading again, now with the server up.
        dialog.findViewById<Button>(R.id.errorButtonOkId)!!.performClick()

        var next: Intent? = null
        waitUntil("the retry to open the next screen") { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(SubscriptionCheckActivity::class.java.name, next?.component?.className)
        assertTrue(!dialog.isShowing)
        assertEquals(2, db.programDao().getPrograms().blockingGet().size)
    }

    @Test
    fun backgroundedWhileLoading_goesOnWhenBack() {
        val before = server.count("/timestamp")
        val controller = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().pause().stop()
        // The request is seen first; the sleep lets its answer arrive while the splash is stopped,
        // and idle() runs the main-thread work posted meanwhile.
        waitUntil("the timestamp request") { server.count("/timestamp") > before }
        Thread.sleep(300) // its answer comes while the splash is in the background
        shadowOf(Looper.getMainLooper()).idle()
        // Back in the foreground, the splash must still open the next screen.
        controller.restart().start().resume()
        waitUntil("the splash to open the next screen") { shadowOf(controller.get()).nextStartedActivity != null }
    }

    @Test
    fun catalogueListReachesASubscriberThatComesAfterTheAnswer() {
        val before = graphqlCalls()
        // Calls the repository directly: the request is sent before anything subscribes.
        val programs = MainRepositoryImpl(ApiInterface.Factory.create()).getPrograms()
        waitUntil("the programs query") { graphqlCalls() > before }
        Thread.sleep(300) // the answer has arrived before anyone subscribes
        // Subscribing after the answer has arrived still gets the list, with P1 included, because
        // leaving it out happens only at storage.
        assertEquals(listOf("P1", "p2", "p3"), programs.blockingFirst().map { it.programId })
    }

    private companion object {
        const val CATALOGUE_TIMESTAMP = 1735689600L
    }
}
