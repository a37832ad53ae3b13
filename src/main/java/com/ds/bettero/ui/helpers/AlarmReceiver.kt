/*
 * Posts a notification for each alarm broadcast, using the purchase-reminder builder when the
 * isPurchaseReminder extra is true and the ordinary builder otherwise.
 */
package com.ds.bettero.ui.helpers

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import java.util.Calendar

class AlarmReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // when the alarm is triggered, show the notification.
        val calendar: Calendar = Calendar.getInstance()
        // The current time in seconds is the notification id, so alarms in different seconds get
        // separate notifications, while two in the same second replace each other.
        val id = (calendar.timeInMillis / 1000).toInt()
        val isPurchaseReminder = intent.getBooleanExtra("isPurchaseReminder", false)

        val notificationUtils = NotificationUtils(context)
        val notification: Notification = if (!isPurchaseReminder) {
            notificationUtils.getNotificationBuilder(intent).build()
        } else {
            notificationUtils.getPurchaseNotificationBuilder(isPurchaseReminder, intent).build()
        }
        notificationUtils.manager.notify(id, notification)
    }
}
