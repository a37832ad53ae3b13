/*
 * Configures the RevenueCat Purchases SDK with debug logging enabled, passing userId as the app
 * user id, or an empty string when it is null.
 */
package com.ds.bettero.domain

import android.app.Application
import com.revenuecat.purchases.Purchases

object RevenueCatHelper {
    private const val TAG = "AnalyticsTag"

    fun initialize(application: Application, userId: String?) {
        Purchases.debugLogsEnabled = true
        Purchases.configure(application, "REVENUECAT_API_KEY", userId ?: "")
    }
}
