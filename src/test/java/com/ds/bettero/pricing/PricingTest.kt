/*
 * Robolectric tests for the paywall and the purchase reminder. They cover cohort-dependent video,
 * prices and terms; purchase, restore and entitlement answers; reminder alarms and notifications;
 * and the subscription status screen. Each test starts the providers, analytics and
 * `RevenueCatHelper` for "user-1", and closes the database afterwards. The cohort and an active
 * entitlement are set by writing straight into shared preferences under the names that
 * `FirebaseRemoteConfig` and `Purchases` expose. Analytics events are read back from the
 * `AnalyticsHelper` log tag.
 */
package com.ds.bettero.pricing

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.ds.bettero.R
import com.ds.bettero.TestSupport.closeDatabase
import com.ds.bettero.TestSupport.startProviders
import com.ds.bettero.TestSupport.waitUntil
import com.ds.bettero.data.db.AppDatabase
import com.ds.bettero.data.entities.ProfileEntity
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.domain.RevenueCatHelper
import com.ds.bettero.ui.about.AboutItemActivity
import com.ds.bettero.ui.helpers.AlarmReceiver
import com.ds.bettero.ui.home.HomeActivity
import com.ds.bettero.ui.pricing.PricingActivity
import com.ds.bettero.ui.subscription.SubscriptionActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.revenuecat.purchases.Purchases
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The lesson reminder (ReminderActivity -> AlarmReceiver -> DayActivity) is tested in lesson/LessonTest. */
@RunWith(RobolectricTestRunner::class)
class PricingTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun startServices() {
        startProviders()
        AnalyticsHelper.initialize(app)
        // AnalyticsHelper starts Firebase once per process: hand this test's app to it again.
        FirebaseAnalytics.getInstance(app)
        // The user id matches the profile id the reminder purchase test inserts, whose age and
        // goal then appear in the purchase attributes.
        RevenueCatHelper.initialize(app, "user-1")
    }

    @After
    fun tearDown() = closeDatabase()

    /** Stands for the store: only a test makes an entitlement active. */
    private fun activate(productId: String) = app.getSharedPreferences(Purchases.ENTITLEMENTS_STATE, Context.MODE_PRIVATE)
        .edit().putString("subscription_ok", """{"productId":"$productId","purchaseToken":"tok-1","orderId":"GPA.1"}""").commit()

    private fun openPricing(intent: Intent = Intent(app, PricingActivity::class.java)): ActivityController<PricingActivity> {
        val controller = Robolectric.buildActivity(PricingActivity::class.java, intent).setup()
        // Items become visible once the prices have loaded. The controller is returned so a test
        // can later drive pause and stop.
        waitUntil("prices") { controller.get().view<View>(R.id.pricingItemsId).visibility == View.VISIBLE }
        return controller
    }

    private fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!
    private fun <T : View> View.view(id: Int): T = findViewById<T>(id)!!

    /**
     * Reads a text view inside one of the three plan cards.
     */
    private fun PricingActivity.card(card: Int, text: Int) =
        view<View>(card).view<TextView>(text).text.toString()

    /**
     * Six strings, two per card; the second card shows its prices in the highlighted views, so it
     * uses other ids than the first and third.
     */
    private fun PricingActivity.cards() = listOf(
        card(R.id.pricingFirstId, R.id.pricingItemPricePerId), card(R.id.pricingFirstId, R.id.pricingItemPriceId),
        card(R.id.pricingSecondId, R.id.pricingItemColorMostId), card(R.id.pricingSecondId, R.id.pricingItemColorPriceId),
        card(R.id.pricingThirdId, R.id.pricingItemPricePerId), card(R.id.pricingThirdId, R.id.pricingItemPriceId))

    /**
     * For example, "sendEvent: cohort_t1_andrd param…" becomes "cohort_t1_andrd".
     */
    private fun events() = ShadowLog.getLogsForTag("AnalyticsHelper").map { it.msg }.filter { it.startsWith("sendEvent: ") }
        .map { it.removePrefix("sendEvent: ").substringBefore(" param") }

    @Test
    fun cohortT1ShowsVideoT1PricesAndTerms() {
        // No cohort is activated here, so the t1 video, prices and terms are shown and the t1
        // cohort event is sent.
        val activity = openPricing().get()
        assertEquals("android.resource://com.ds.bettero/2131886082",
            shadowOf(activity.view<VideoView>(R.id.pricingVideoId)).videoURIString)
        assertEquals(listOf("$4.99 / week", "$4.99 per week", "$0.58 / week", "$29.99 per year",
            "$2.30 / week", "$9.99 per month after the free trial"), activity.cards())
        assertEquals("1 week", activity.card(R.id.pricingFirstId, R.id.pricingItemDurationId))
        assertTrue(activity.view<TextView>(R.id.pricingBillingTermsId).text.startsWith("Payment is charged"))
        assertTrue("cohort_t1_andrd" in events())
    }

    @Test
    fun cohortT2FromActivatedConfigShowsT2PricesAndTerms() {
        // An activated `cohortV2` of "cohort_t2" switches prices, terms and the cohort event to
        // t2.
        app.getSharedPreferences(FirebaseRemoteConfig.ACTIVATED_STATE, Context.MODE_PRIVATE)
            .edit().putString("cohortV2", "cohort_t2").commit()
        val activity = openPricing().get()
        assertEquals(listOf("$6.99 / week", "$6.99 per week", "$0.77 / week", "$39.99 per year",
            "$2.99 / week", "$12.99 per month after the free trial"), activity.cards())
        assertTrue(activity.view<TextView>(R.id.pricingBillingTermsId).text.startsWith("The monthly plan"))
        assertTrue("cohort_t2_andrd" in events())
    }

    @Test
    fun unpaidPurchaseAndRestoreShowTheirMessagesAndBringTheCardsBack() {
        val activity = openPricing().get()
        // With nothing active, the purchase fails with a billing toast; the cards come back and
        // the progress view hides.
        activity.view<View>(R.id.pricingFirstId).performClick()
        waitUntil("purchase answer") { ShadowToast.getLatestToast() != null }
        assertEquals("Billing is unavailable on this device", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, activity.view<View>(R.id.pricingItemsId).visibility)
        assertEquals(View.GONE, activity.view<View>(R.id.pricingProgressId).visibility)

        activity.view<View>(R.id.pricingRestoreId).performClick()
        // The purchase toast is still the latest one, so the wait is for a different text.
        waitUntil("restore answer") { ShadowToast.getTextOfLatestToast() != "Billing is unavailable on this device" }
        assertEquals("You have no active subscriptions", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, activity.view<View>(R.id.pricingRestoreId).visibility)
        assertEquals(View.VISIBLE, activity.view<View>(R.id.pricingItemsId).visibility)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aCardTapWithAnActiveEntitlementOnlySaysSo() {
        val activity = openPricing().get()
        // The entitlement is activated after loading, so the check made on the tap finds it; no
        // purchase screen opens.
        activate("com.ds.bettero.weekly.t1")
        activity.view<View>(R.id.pricingThirdId).performClick()
        waitUntil("check answer") { ShadowToast.getLatestToast() != null }
        assertEquals("You already have a subscription. Try to do \"Restore Purchase\"", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun paidPurchaseFromAReminderOpensHomeReportsItAndEndsTheReminders() {
        // A count of 3 and the matching extras mark this as the third reminder, so the open and
        // conversion events carry 3.
        app.getSharedPreferences("PurchaseReminder", Context.MODE_PRIVATE).edit().putInt("reminderCount", 3).commit()
        // `defer` runs the insert only on subscription, which happens on the io thread;
        // `blockingAwait` waits for it.
        Completable.defer { AppDatabase.getAppDataBase(app)!!.profileDao().insertProfile(ProfileEntity(id = "user-1", age = 30, goal = "Reduce stress")) }
            .subscribeOn(Schedulers.io()).blockingAwait()
        val intent = Intent(app, PricingActivity::class.java).putExtra("isPurchaseReminder", true).putExtra("reminderCount", 3)
        val controller = openPricing(intent)
        val activity = controller.get()
        activity.view<View>(R.id.pricingSecondId).performClick()
        // The entitlement check has answered unpaid; the user then pays in the store.
        activate("com.ds.bettero.annual.t1")
        waitUntil("home") { activity.isFinishing }
        // A paid purchase closes the paywall and opens Home.
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(events().containsAll(listOf("push_sub_open_3", "t1_1y_conv_andrd", "push_sub_conv_3")))
        waitUntil("attributes") { ShadowLog.getLogsForTag("Purchases").any { it.msg == "setAttributes: {CohortID=\u04221 Andrd, Age_fl=30, Goal_fl=Reduce stress}" } }
        // af_start_trial goes to AppsFlyer, then the report through ApiInterface, which no server answers here.
        waitUntil("subscription report", 30_000) { ShadowLog.getLogsForTag("AnalyticsHelper").any { it.msg.startsWith("Backend: ") } }
        // Stopping after a purchase schedules no new reminder and resets the stored count to 0,
        // unlike the unpaid stop test.
        controller.pause().stop()
        assertTrue(shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.isEmpty())
        assertEquals(0, app.getSharedPreferences("PurchaseReminder", Context.MODE_PRIVATE).getInt("reminderCount", -1))
    }

    @Test
    fun termsLinksOpenTermsAndPrivacy() {
        val activity = openPricing().get()
        val terms = activity.view<TextView>(R.id.pricingBillingTermsId)
        // Every clickable span in the terms text, in text order.
        val spans = (terms.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        val titles = spans.map {
            it.onClick(terms)
            // `nextStartedActivity` is consumed on each click, so each span must open its own
            // `AboutItemActivity`.
            shadowOf(activity).nextStartedActivity.also { i -> assertEquals(AboutItemActivity::class.java.name, i.component?.className) }
                .getStringExtra("title")
        }
        val about = app.resources.getStringArray(R.array.about_array)
        // The two links open entries 1 and 3 of `about_array`, in that order.
        assertEquals(listOf(about[1], about[3]), titles)
    }

    @Test
    fun stopSchedulesThePurchaseReminderAndCreateCancelsIt() {
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // A fresh screen with no reminder count, stopped once.
        Robolectric.buildActivity(PricingActivity::class.java).setup().stop()
        val alarm = alarms.scheduledAlarms.single()
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DATE, 1) }
        // The first reminder is set for tomorrow at 20:00 and repeats every two days.
        assertEquals(listOf(tomorrow[Calendar.DAY_OF_YEAR], 20, 0), listOf(at[Calendar.DAY_OF_YEAR], at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE]))
        assertEquals(AlarmManager.INTERVAL_DAY * 2, alarm.interval)
        val receiverIntent = shadowOf(alarm.operation).savedIntent
        assertEquals(AlarmReceiver::class.java.name, receiverIntent.component?.className)
        assertTrue(receiverIntent.getBooleanExtra("isPurchaseReminder", false))

        // `create` alone is enough to cancel the alarm the stop scheduled.
        Robolectric.buildActivity(PricingActivity::class.java).create()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun afterAReminderTheAlarmComesDailyAtAnEveningHour() {
        app.getSharedPreferences("PurchaseReminder", Context.MODE_PRIVATE).edit().putInt("reminderCount", 2).commit()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        Robolectric.buildActivity(PricingActivity::class.java).setup().stop()
        val alarm = alarms.scheduledAlarms.single()
        // After reminder 2 the alarm repeats daily. Only a range of hours is asserted, since the
        // exact evening hour can differ between runs.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        val hour = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }[Calendar.HOUR_OF_DAY]
        assertTrue("hour $hour", hour in 18..22)
    }

    @Test
    fun purchaseReminderNotificationCountsItselfAndOpensPricingWhichLogsItOnce() {
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val reminderPrefs = app.getSharedPreferences("PurchaseReminder", Context.MODE_PRIVATE)
        Robolectric.buildActivity(PricingActivity::class.java).setup().pause().stop()
        // An earlier reminder was counted and not yet logged.
        reminderPrefs.edit().putInt("reminderCount", 9).putStringSet("notifySet", setOf("push_sub_engage_9")).commit()

        alarms.fireAlarm(alarms.scheduledAlarms.single())
        waitUntil("notification") { notifications.size() == 1 }
        val notification = notifications.allNotifications.single()
        assertEquals("bettero_reminders", notification.channelId)
        // Firing the alarm raises the count from 9 to 10 and adds "push_sub_engage_10".
        assertEquals(10, reminderPrefs.getInt("reminderCount", 0))
        assertEquals(setOf("push_sub_engage_9", "push_sub_engage_10"), reminderPrefs.getStringSet("notifySet", null))
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(PricingActivity::class.java.name, tap.component?.className)
        assertEquals(true to 10, tap.getBooleanExtra("isPurchaseReminder", false) to tap.getIntExtra("reminderCount", 0))

        // Clears the log so that only events from this opening are compared.
        ShadowLog.clear()
        Robolectric.buildActivity(PricingActivity::class.java, tap).setup()
        // The open first, then the stored reminders by number: 9 before 10.
        assertEquals(listOf("push_sub_open_10", "push_sub_engage_9", "push_sub_engage_10"), events().filter { it.startsWith("push_sub_") })
        assertEquals(emptySet<String>(), reminderPrefs.getStringSet("notifySet", null))
        ShadowLog.clear()
        Robolectric.buildActivity(PricingActivity::class.java).setup()
        // Pending events were cleared when logged, so a later plain opening sends none again.
        assertTrue(events().none { it.startsWith("push_sub_engage_") })
    }

    @Test
    fun subscriptionStatusUnpaidAndPaid() {
        fun status(): String {
            // Each call builds a new `SubscriptionActivity`, so the second one reads the
            // entitlement activated in between.
            val activity = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
            val text = activity.view<TextView>(R.id.subscriptionItemTextId)
            waitUntil("status") { text.visibility == View.VISIBLE }
            return text.text.toString()
        }
        assertEquals("You have no active subscription", status())
        activate("com.ds.bettero.monthly.t2")
        // The monthly.t2 product is shown by its plan name.
        assertEquals("Better O Monthly Premium Subscription", status())
    }
}
