/*
 * Checks where SubscriptionCheckActivity sends the user, based on the consent flag in preferences,
 * the onboarding extra and a stored RevenueCat entitlement. route() starts the activity with the
 * extra, waits for it to finish and returns the class name of the activity it started.
 */
package com.ds.bettero.routing

import android.content.Context
import android.content.Intent
import com.ds.bettero.TestSupport
import com.ds.bettero.TestSupport.waitUntil
import com.ds.bettero.ui.helpers.getPreferences
import com.ds.bettero.ui.home.HomeActivity
import com.ds.bettero.ui.pricing.PricingActivity
import com.ds.bettero.ui.pricing.SubscriptionCheckActivity
import com.ds.bettero.ui.welcome.WelcomeActivity
import com.revenuecat.purchases.Purchases
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoutingTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = TestSupport.closeDatabase()

    /** The screen SubscriptionCheckActivity opens, given what the splash read from the profile. */
    private fun route(isOnBoardingDone: Boolean): String? {
        // The extra stands for the value the splash read from the stored profile.
        val intent = Intent(app, SubscriptionCheckActivity::class.java).putExtra("isOnBoardingDone", isOnBoardingDone)
        val activity = Robolectric.buildActivity(SubscriptionCheckActivity::class.java, intent).setup().get()
        // The activity finishes once it has chosen and started the next screen, so finishing means
        // routing is done.
        waitUntil("routed") { activity.isFinishing }
        // nextStartedActivity takes the started intent off the queue, and a missing component
        // yields null.
        return shadowOf(activity).nextStartedActivity.component?.className
    }

    @Test
    fun withoutConsent_everyoneGoesToWelcome() {
        // Without consent, even an onboarded user is sent to Welcome.
        assertEquals(WelcomeActivity::class.java.name, route(isOnBoardingDone = true))
    }

    @Test
    fun withConsent_subscriberHome_onboardedPricing_othersWelcome() {
        app.getPreferences().isAgreeWithGDPR = true
        assertEquals(WelcomeActivity::class.java.name, route(isOnBoardingDone = false))
        assertEquals(PricingActivity::class.java.name, route(isOnBoardingDone = true))

        // Writes a subscription into the RevenueCat entitlement preferences file. commit() writes
        // synchronously, so the entry exists before the next route reads it.
        app.getSharedPreferences(Purchases.ENTITLEMENTS_STATE, Context.MODE_PRIVATE).edit()
            .putString("subscription_ok", """{"productId":"weekly","purchaseToken":"t","orderId":"o"}""").commit()
        // With the subscription stored, a user who is not onboarded still goes to Home, so the
        // subscription takes precedence over the onboarding flag.
        assertEquals(HomeActivity::class.java.name, route(isOnBoardingDone = false))
    }
}
