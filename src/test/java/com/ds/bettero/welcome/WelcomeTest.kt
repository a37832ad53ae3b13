/*
 * Robolectric tests of the onboarding in WelcomeActivity: the consent links, the screens for goal,
 * age and the last step, what they save to the profile and which events and SDK logs follow
 * consent. welcome() opens the activity and can go on to a later screen; start() runs the
 * application's onCreate and the splash as a new start of the app. Each test starts the providers
 * and blanks the static AnalyticsHelper.userId first, then reads results back through DbHelper's
 * repository and ShadowLog.
 */
package com.ds.bettero.welcome

import android.content.Intent
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.Button
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R
import com.ds.bettero.TestSupport
import com.ds.bettero.TestSupport.waitUntil
import com.ds.bettero.data.entities.ProfileEntity
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.domain.DbHelper
import com.ds.bettero.ui.about.AboutItemActivity
import com.ds.bettero.ui.helpers.getPreferences
import com.ds.bettero.ui.helpers.setClickablePhrase
import com.ds.bettero.ui.pricing.PricingActivity
import com.ds.bettero.ui.pricing.SubscriptionCheckActivity
import com.ds.bettero.ui.splash.SplashScreenActivity
import com.ds.bettero.ui.welcome.WelcomeActivity
import com.shawnlin.numberpicker.NumberPicker
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WelcomeTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, because the database is closed after each test.
     */
    private val repository get() = DbHelper.getDatabaseRepository()

    @Before
    fun setUp() {
        TestSupport.startProviders()
        AnalyticsHelper.userId = "" // a new process: the id of an earlier test's app is gone
    }

    @After
    fun tearDown() = TestSupport.closeDatabase()

    /** The profile a first start stores (SplashScreenActivity, before consent: no user id yet). */
    private fun firstRunProfile(age: Int? = null, goal: String? = null) =
        repository.insertProfile(ProfileEntity(id = app.getPreferences().userId ?: "", age = age, goal = goal))
            .blockingAwait()

    private fun profile() = repository.getProfile().blockingGet()

    /** Onboarding opened; given a later [destination], the user consents first and is taken there. */
    private fun welcome(destination: Int? = null): WelcomeActivity {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        if (destination != null) {
            // The first screen's Next gives consent and goes to the second screen, so navigate()
            // runs only for destinations after that.
            activity.view<Button>(R.id.welcomeFirstButtonNextId).performClick()
            if (at(activity) != destination) navController(activity).navigate(destination)
        }
        // Runs pending main-thread work, such as fragment transactions.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return activity
    }

    private fun navController(activity: WelcomeActivity) =
        Navigation.findNavController(activity, R.id.nav_host_fragment)

    private fun at(activity: WelcomeActivity) = navController(activity).currentDestination?.id

    /**
     * The space after the name stops one event name from matching the start of a longer one.
     */
    private fun sent(event: String) = ShadowLog.getLogsForTag("AnalyticsHelper")
        .any { it.msg.startsWith("sendEvent: $event ") }

    @Test
    fun consentLinksAndNext_storeConsentAndUserIdAndStartAnalytics() {
        val activity = welcome()
        val terms = activity.view<TextView>(R.id.tvPrivacyAndPolicy)
        val text = terms.text as Spanned
        // Clicking each link opens AboutItemActivity, and the titles are collected in the order of
        // the spans.
        val titles = text.getSpans(0, text.length, ClickableSpan::class.java).map { span ->
            span.onClick(terms)
            shadowOf(activity).nextStartedActivity.also {
                assertEquals(AboutItemActivity::class.java.name, it.component?.className)
            }.getStringExtra("title")
        }
        val about = app.resources.getStringArray(R.array.about_array)
        // The two links open entries 1 and 3 of about_array.
        assertEquals(listOf(about[1], about[3]), titles)
        // Opening the links does not give consent.
        assertFalse(app.getPreferences().isAgreeWithGDPR)

        activity.view<Button>(R.id.welcomeFirstButtonNextId).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val prefs = app.getPreferences()
        val id = prefs.userId!!
        assertTrue(prefs.isAgreeWithGDPR && id.isNotEmpty())
        assertEquals(id, AnalyticsHelper.userId)
        assertTrue(sent("first_launch") && sent("Onboardscr_1_view"))
        // RevenueCat is configured with the same user id.
        assertTrue(ShadowLog.getLogsForTag("Purchases").any { it.msg == "configure: appUserID=$id" })
        assertTrue(ShadowLog.getLogsForTag("MRGService").isNotEmpty())
        assertEquals(R.id.welcomeSecondFragment, at(activity))

        // Onboarding a second time in the same process keeps the id and sends app_start.
        welcome().view<Button>(R.id.welcomeFirstButtonNextId).performClick() // onboarding again: the id stays
        assertEquals(id, prefs.userId)
        assertTrue(sent("app_start"))
    }

    @Test
    fun goalScreen_preselectsStoredGoal_savesChosenOne_skipSavesNothing() {
        val goals = app.resources.getStringArray(R.array.goals_array)
        firstRunProfile(goal = goals[1])
        var activity = welcome(R.id.welcomeSecondFragment)
        val list = activity.view<RecyclerView>(R.id.secondRV)
        // The stored goal is selected only after the profile has loaded in the background.
        waitUntil("stored goal selected") { list.getChildAt(1)?.isSelected == true }

        tap(list, 1) // tapping the selected goal clears it: Next then does nothing
        assertFalse(list.getChildAt(1).isSelected)
        activity.view<Button>(R.id.welcomeSecondButtonNextId).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(R.id.welcomeSecondFragment, at(activity))

        tap(list, 0)
        activity.view<Button>(R.id.welcomeSecondButtonNextId).performClick()
        waitUntil("third screen") { at(activity) == R.id.welcomeThirdFragment }
        assertEquals(goals[0], profile().goal)
        // Saving a goal sends Goal_fl.
        assertTrue(sent("Goal_fl"))

        activity = welcome(R.id.welcomeSecondFragment)
        val again = activity.view<RecyclerView>(R.id.secondRV)
        waitUntil("saved goal selected") { again.getChildAt(0)?.isSelected == true }
        // Goal 1 is selected, but Skip saves nothing, so goal 0 stays stored.
        tap(again, 1)
        activity.view<Button>(R.id.welcomeSecondButtonSkipId).performClick()
        assertEquals(R.id.welcomeThirdFragment, at(activity))
        assertEquals(goals[0], profile().goal)
    }

    @Test
    fun ageScreen_shows18OrStoredAge_andSavesPickedAge() {
        firstRunProfile()
        var activity = welcome(R.id.welcomeThirdFragment)
        // With no stored age, the screen shows 18.
        waitUntil("profile loaded") { activity.view<TextView>(R.id.ageTextView).text == "18 years" }
        activity.view<NumberPicker>(R.id.agePicker).value = 34
        activity.view<Button>(R.id.welcomeThirdButtonNextId).performClick()
        waitUntil("last screen") { at(activity) == R.id.welcomeLastFragment }
        assertEquals(34, profile().age)

        activity = welcome(R.id.welcomeThirdFragment)
        // The saved age comes back both in the text and in the picker.
        waitUntil("saved age shown") { activity.view<TextView>(R.id.ageTextView).text == "34 years" }
        assertEquals(34, activity.view<NumberPicker>(R.id.agePicker).value)
    }

    /** Left as the age screen opens, or right after its Next: the late answers crash nothing. */
    @Test
    fun leavingBeforeTheProfileOrTheSaveAnswers_crashesNothing() {
        firstRunProfile()
        val errors = mutableListOf<Throwable>()
        // Rx errors that cannot be delivered after the screen is gone are collected here instead
        // of crashing the test.
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            // Step 1 leaves while the profile is still loading; step 2 leaves right after the save
            // that Next starts.
            for (step in 1..2) {
                val controller = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
                val activity = controller.get()
                activity.view<Button>(R.id.welcomeFirstButtonNextId).performClick()
                navController(activity).navigate(R.id.welcomeThirdFragment)
                if (step == 2) {
                    // A safe call, because the age view can be missing until the third screen has
                    // been built.
                    waitUntil("profile loaded") { activity.findViewById<TextView>(R.id.ageTextView)?.text == "18 years" }
                    activity.view<Button>(R.id.welcomeThirdButtonNextId).performClick()
                }
                // After destroy, the sleep lets the background answers arrive, and idle() delivers
                // them to the dead screen.
                controller.pause().stop().destroy()
                Thread.sleep(300)
                shadowOf(android.os.Looper.getMainLooper()).idle()
            }
        } finally {
            // Reset in finally so the collecting handler does not affect later tests.
            RxJavaPlugins.reset()
        }
        assertEquals(emptyList<Throwable>(), errors)
    }

    /** Placeholders for both phrases, after an argument of the caller's or not: both phrases are put in and made links. */
    @Test
    fun clickablePhrase_fillsThePlaceholdersOfBothPhrasesAndLinksThem() {
        // Builds a TextView through setClickablePhrase and returns its styled text.
        fun linked(text: String, varArg1: String?) = TextView(app).apply {
            setClickablePhrase(fullText = text, varArg1 = varArg1, clickablePhrase = "Terms", clickablePhraseSecond = "Privacy",
                shouldBoldPhrase = false, clickCallback = {}, clickCallbackSecond = {})
        }.text as Spanned
        // Without varArg1, both placeholders take the two phrases; with "Note", the first
        // placeholder takes it and the other two take the phrases.
        for ((text, varArg1, expected) in listOf(Triple("Read %s and %s.", null, "Read Terms and Privacy."),
                Triple("%s: read %s and %s.", "Note", "Note: read Terms and Privacy."))) {
            val linked = linked(text, varArg1)
            assertEquals(expected, linked.toString())
            // Each link covers exactly its phrase, in the order Terms, Privacy.
            assertEquals(listOf("Terms", "Privacy"), linked.getSpans(0, linked.length, ClickableSpan::class.java)
                .map { linked.substring(linked.getSpanStart(it), linked.getSpanEnd(it)) })
        }
    }

    /** A start of the app: BetterOApplication, then the splash; gives the screen the splash opens. */
    private fun start(): Intent {
        // Calling onCreate again acts as a new start of the process.
        app.onCreate()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        waitUntil("splash done") { splash.isFinishing }
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun lastScreen_afterConsentAndARestart_marksOnboardingDoneAndOpensPricing_laterStartRoutesToPricing() {
        // Only the access matters here: the value of TestSupport.server is not used.
        TestSupport.server
        // A fresh install is not yet onboarded.
        assertFalse(start().getBooleanExtra("isOnBoardingDone", true))
        welcome().view<Button>(R.id.welcomeFirstButtonNextId).performClick() // consent; the app is closed
        start() // the profile was made before the user id was stored

        // Goes straight to the last screen, past goal and age.
        val activity = welcome(R.id.welcomeLastFragment)
        assertTrue(sent("Onboardscr_4_view"))
        activity.view<Button>(R.id.welcomeLastNextButton).performClick()
        waitUntil("pricing opened") { activity.isFinishing }
        assertEquals(PricingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The last Next marks onboarding as done in the profile.
        assertTrue(profile().isOnBoardingDone)

        // The splash's intent now carries isOnBoardingDone = true, and with consent it routes to
        // Pricing.
        val check = Robolectric.buildActivity(SubscriptionCheckActivity::class.java, start()).setup().get()
        waitUntil("routed") { check.isFinishing }
        assertEquals(PricingActivity::class.java.name, shadowOf(check).nextStartedActivity.component?.className)
    }

    /**
     * The !! makes a missing view fail at once.
     */
    private fun <T : android.view.View> android.app.Activity.view(id: Int): T = findViewById<T>(id)!!

    /** A finger tap on the row at [position], as RecyclerItemClickListener reads it. */
    private fun tap(list: RecyclerView, position: Int) {
        val row = list.getChildAt(position)
        // The centre of the row, in the list's coordinates, which is where the touch events are
        // sent.
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // A DOWN and an UP at the same point 50 ms apart make a tap, which the item click listener
        // reads as a click on this row.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }
}
