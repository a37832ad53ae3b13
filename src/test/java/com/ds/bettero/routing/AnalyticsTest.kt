/*
 * Robolectric tests of which analytics events the app logs, depending on the stored GDPR consent
 * and on the name rules in AnalyticsHelper.sendEvent. The helpers read ShadowLog messages, and
 * sent() turns each "sendEvent: <name> param: ..." line into the event name. setUp starts the
 * providers and blanks the static AnalyticsHelper.userId before each test, so one test's stored id
 * cannot leak into the next.
 */
package com.ds.bettero.routing

import com.appsflyer.AppsFlyerLib
import com.ds.bettero.TestSupport
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.ui.helpers.getPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestSupport.startProviders()
        AnalyticsHelper.userId = "" // a new process: the id of an earlier test's app is gone
    }

    @After
    fun tearDown() = TestSupport.closeDatabase()

    /**
     * Messages for one tag, in the order they were logged.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * Requiring " param: " leaves out the "sendEvent: Event not found" line of a dropped name;
     * "sendEvent: app_start param: {k=v}" becomes "app_start".
     */
    private fun sent() = logs("AnalyticsHelper").filter { it.startsWith("sendEvent: ") && it.contains(" param: ") }
        .map { it.removePrefix("sendEvent: ").substringBefore(" param: ") }

    @Test
    fun startAfterConsent_startsAnalyticsAndMrgsWithStoredId_sendsAppStart() {
        // The application's onCreate ran once before the test without consent, so nothing has been
        // sent yet.
        assertEquals(emptyList<String>(), sent() + logs("MRGService")) // this start had no consent

        val prefs = app.getPreferences()
        prefs.isAgreeWithGDPR = true
        // Calling onCreate again acts as a new start of the app, now with the consent flag set.
        app.onCreate() // a later start
        // The stored user id must be the AppsFlyer UID, both in preferences and in the
        // AnalyticsHelper field.
        val id = AppsFlyerLib.getInstance().getAppsFlyerUID(app)
        assertEquals(id, prefs.userId)
        assertEquals(id, AnalyticsHelper.userId)
        // The first start with consent sends first_launch, not app_start.
        assertEquals(listOf("first_launch"), sent())

        // Cleared so that only the next start's events are checked.
        ShadowLog.clear()
        app.onCreate()
        assertEquals(id, prefs.userId)
        assertEquals(listOf("app_start"), sent())
        // A consented start also writes to the MRGService log tag.
        assertTrue(logs("MRGService").isNotEmpty())
    }

    @Test
    fun sendEvent_forwardsListedAndPatternNames_dropsTheRest() {
        AnalyticsHelper.initialize(app)
        val accepted = listOf(
            "app_start", "Goal_fl", "restore_purchases", "t2_1y_conv_andrd", "goal_change", // listed
            "p2_open", "Onboardscr_4_view", "quit_q3", "d1_react_2", "set_s1_finished" // patterns
        )
        // Case matters ("Goal_change" is dropped while "goal_change" is listed), an empty name is
        // dropped, and "Onboarding_view" does not fit the Onboardscr pattern.
        val dropped = listOf("Goal_change", "purchase_click", "", "Onboarding_view")
        (accepted + dropped).forEach { AnalyticsHelper.sendEvent(it, mapOf("k" to "v")) }

        assertEquals(accepted, sent())
        // Each dropped name logs exactly one "Event not found" line.
        assertEquals(dropped.size, logs("AnalyticsHelper").count { it == "sendEvent: Event not found" })
        // Firebase receives the same accepted names in the same order, read as the word after
        // "logEvent: ".
        assertEquals(accepted, logs("FirebaseAnalytics").filter { it.startsWith("logEvent: ") }
            .map { it.removePrefix("logEvent: ").substringBefore(" ") })
    }
}
