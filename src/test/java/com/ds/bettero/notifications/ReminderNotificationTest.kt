package com.ds.bettero.notifications

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.Button
import com.ds.bettero.R
import com.ds.bettero.TestSupport.closeDatabase
import com.ds.bettero.TestSupport.startProviders
import com.ds.bettero.TestSupport.waitUntil
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.domain.RevenueCatHelper
import com.ds.bettero.ui.day.DayActivity
import com.ds.bettero.ui.pricing.PricingActivity
import com.ds.bettero.ui.reminder.ReminderActivity
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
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
class ReminderNotificationTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val reminderPrefs get() = app.getSharedPreferences("PurchaseReminder", Context.MODE_PRIVATE)

    @Before
    fun startServices() {
        startProviders()
        AnalyticsHelper.initialize(app)
        FirebaseAnalytics.getInstance(app)
        RevenueCatHelper.initialize(app, "user-1")
    }

    @After
    fun tearDown() = closeDatabase()

    /** Fires the one alarm set, as the system does, and returns the notification it shows. */
    private fun fireTheAlarm(): Notification {
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        waitUntil("notification") { shadowOf(app.getSystemService(NotificationManager::class.java)).size() == 1 }
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
    }

    /** What a tap on the notification opens. */
    private fun Notification.tap(): Intent = shadowOf(contentIntent).savedIntent

    private fun events() = ShadowLog.getLogsForTag("AnalyticsHelper").map { it.msg }.filter { it.startsWith("sendEvent: ") }
        .map { it.removePrefix("sendEvent: ").substringBefore(" param") }

    @Test
    fun purchaseReminderCountsItselfAndOpensPricingWhichLogsItOnce() {
        Robolectric.buildActivity(PricingActivity::class.java).setup().pause().stop()
        // An earlier reminder was counted and not yet logged.
        reminderPrefs.edit().putInt("reminderCount", 9).putStringSet("notifySet", setOf("push_sub_engage_9")).commit()

        val notification = fireTheAlarm()
        assertEquals("bettero_reminders", notification.channelId)
        assertEquals(10, reminderPrefs.getInt("reminderCount", 0))
        assertEquals(setOf("push_sub_engage_9", "push_sub_engage_10"), reminderPrefs.getStringSet("notifySet", null))
        val tap = notification.tap()
        assertEquals(PricingActivity::class.java.name, tap.component?.className)
        assertTrue(tap.getBooleanExtra("isPurchaseReminder", false))
        assertEquals(10, tap.getIntExtra("reminderCount", 0))

        ShadowLog.clear()
        Robolectric.buildActivity(PricingActivity::class.java, tap).setup()
        // The open first, then the stored reminders by number: 9 before 10.
        assertEquals(listOf("push_sub_open_10", "push_sub_engage_9", "push_sub_engage_10"),
            events().filter { it.startsWith("push_sub_") })
        assertEquals(emptySet<String>(), reminderPrefs.getStringSet("notifySet", null))

        ShadowLog.clear()
        Robolectric.buildActivity(PricingActivity::class.java).setup()
        assertTrue(events().none { it.startsWith("push_sub_engage_") })
    }

    @Test
    fun lessonReminderOpensTheNextDay() {
        val days = arrayOf("d1", "d2")
        val intent = Intent(app, ReminderActivity::class.java).putExtra("programID", "p1").putExtra("programName", "Calm")
            .putExtra("programImage", "calm.png").putExtra("programDays", days).putExtra("dayId", "d1")
            .putExtra("nextDayId", "d2").putExtra("dayDescription", "Day 2: breathing")
        val reminder = Robolectric.buildActivity(ReminderActivity::class.java, intent).setup().get()
        reminder.findViewById<Button>(R.id.reminderButtonRemindId)!!.performClick()

        val notification = fireTheAlarm()
        assertEquals("Calm", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Day 2: breathing", notification.extras.getString(Notification.EXTRA_TEXT))
        val tap = notification.tap()
        assertEquals(DayActivity::class.java.name, tap.component?.className)
        assertEquals(listOf("p1", "d2", true), listOf(tap.getStringExtra("programID"), tap.getStringExtra("dayId"),
            tap.getBooleanExtra("isReminder", false)))
        assertArrayEquals(days, tap.getStringArrayExtra("programDays"))
        assertTrue(reminderPrefs.all.isEmpty())
    }
}
