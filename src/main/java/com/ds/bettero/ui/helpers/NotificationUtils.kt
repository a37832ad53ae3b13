/*
 * On API 26 and up the constructor registers the reminder channel, and both public methods then
 * finish through builder(), which sets the channel, icon, texts, tap intent and auto-cancel. The
 * day reminder copies the alarm intent's extras into a DayActivity intent. The purchase reminder
 * first updates its count and event set in SharedPreferences and then targets PricingActivity.
 * Neither method posts the notification; it returns the builder.
 */
package com.ds.bettero.ui.helpers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.ds.bettero.R
import com.ds.bettero.ui.day.DayActivity
import com.ds.bettero.ui.pricing.PricingActivity

/**
 * Builds the notifications AlarmReceiver shows: a lesson reminder that opens the day, and a
 * purchase reminder that opens the paywall.
 */
class NotificationUtils(private val context: Context) {

    val manager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Channels exist only from API 26. Creating one again with the same id adds no second channel.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
    }

    /**
     * The alarm's program and day extras (isReminder among them) go on to DayActivity.
     */
    fun getNotificationBuilder(intent: Intent): NotificationCompat.Builder {
        val dayIntent = Intent(context, DayActivity::class.java).apply {
            // All of the alarm's extras are copied first, so the isReminder written next replaces
            // any value the alarm carried.
            putExtras(intent)
            putExtra("isReminder", true)
        }
        // Pending intents with request code 0 for DayActivity match regardless of extras, so
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier one still pending.
        return builder(
            intent.getStringExtra("programName") ?: "Better O",
            intent.getStringExtra("dayDescription") ?: "It is time for your lesson",
            PendingIntent.getActivity(context, 0, dayIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }

    /**
     * Counts the reminder in the "PurchaseReminder" preferences and records push_sub_engage_<n>
     * in notifySet, which PricingActivity logs on its next start.
     */
    fun getPurchaseNotificationBuilder(isPurchaseReminder: Boolean, intent: Intent): NotificationCompat.Builder {
        val prefs = context.getSharedPreferences("PurchaseReminder", Context.MODE_PRIVATE)
        // With nothing stored this reads 0 and gives 1, so the first reminder records
        // push_sub_engage_1 and the third records push_sub_engage_3.
        val reminderCount = prefs.getInt("reminderCount", 0) + 1
        // The + builds a new set instead of changing the one the preferences returned; a repeated
        // count adds no duplicate entry.
        val notifySet = prefs.getStringSet("notifySet", setOf()).orEmpty() + "push_sub_engage_$reminderCount"
        // apply() writes to disk in the background, and the new values are readable in memory at
        // once.
        prefs.edit().putInt("reminderCount", reminderCount).putStringSet("notifySet", notifySet).apply()

        val pricingIntent = Intent(context, PricingActivity::class.java).apply {
            putExtra("isPurchaseReminder", isPurchaseReminder)
            putExtra("reminderCount", reminderCount)
        }
        return builder(
            "Better O",
            "Your practice is waiting: start your subscription",
            PendingIntent.getActivity(context, 1, pricingIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }

    /**
     * With auto-cancel, a tap both opens the pending intent and removes the notification.
     */
    private fun builder(title: String, text: String, pendingIntent: PendingIntent) =
        NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.v_ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)

    companion object {
        // Shared by the channel and every builder, so renaming it needs both to change together.
        const val CHANNEL_ID = "bettero_reminders"
    }
}
