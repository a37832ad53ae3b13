/*
 * Routing activity with no layout of its own. Without the stored GDPR agreement it sends the user
 * to the welcome screen. Otherwise it initializes purchases for the analytics user id and fetches
 * purchaser info. An active entitlement opens home; without one, pricing or welcome opens
 * depending on an onboarding flag. Every path finishes this activity.
 */
package com.ds.bettero.ui.pricing

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.domain.RevenueCatHelper
import com.ds.bettero.ui.helpers.PreferenceHelper
import com.ds.bettero.ui.helpers.getPreferences
import com.ds.bettero.ui.home.HomeActivity
import com.ds.bettero.ui.welcome.WelcomeActivity
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getPurchaserInfoWith

class SubscriptionCheckActivity : AppCompatActivity() {

    private lateinit var prefs: PreferenceHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val ctx = this
        prefs = ctx.getPreferences()

        if (prefs.isAgreeWithGDPR) {

            // Must run before checkSubscription, because that method reads
            // Purchases.sharedInstance.
            RevenueCatHelper.initialize(application, AnalyticsHelper.userId)

            // If the launching intent omits this extra it defaults to false, so a user without a
            // subscription is sent to welcome.
            val isOnBoardingDone = intent.getBooleanExtra("isOnBoardingDone", false)

            checkSubscription(isOnBoardingDone)
        } else {
            startActivity(Intent(ctx, WelcomeActivity::class.java))
            finish()
        }
    }


    private fun checkSubscription(isOnBoardingDone: Boolean){
        // Both callbacks run once the lookup completes. The first handles a failed lookup and
        // never routes to home.
        Purchases.sharedInstance.getPurchaserInfoWith ({
            // Error here
            val intent = if (isOnBoardingDone) Intent(this, PricingActivity::class.java) else Intent(this, WelcomeActivity::class.java)
            startActivity(intent)
            finish()
        }) {
            // A missing entitlement gives null, and null fails the == true check just as an
            // inactive entitlement does.
            val intent = if (it.entitlements["subscription_ok"]?.isActive == true) {
                Intent(this, HomeActivity::class.java)
            } else {
                if (isOnBoardingDone) Intent(this, PricingActivity::class.java) else Intent(this, WelcomeActivity::class.java)
            }
            startActivity(intent)
            // Finishing takes this router off the back stack, so pressing back does not run the
            // check again.
            finish()
        }
    }
}
