/*
 * Shows the user's current subscription plan. On creation it asks RevenueCat for purchaser info.
 * If the "subscription_ok" entitlement is active, it takes a product identifier from the active
 * entitlements and fetches offerings to find the package with that product. The package's weekly,
 * monthly or annual type becomes a label, and setVisibility swaps the progress bar for the text
 * view with that label or a fallback message. Purchaser-info errors reach the same text view,
 * while offering errors only show a toast and leave the progress bar in place.
 */
package com.ds.bettero.ui.subscription

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.ds.bettero.R
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.getPurchaserInfoWith

class SubscriptionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)
        toolbarSettings()
        // Runs after setContentView because its callbacks end in setVisibility, which looks up
        // views in the inflated layout.
        getSubscribeStatus()
    }

    private fun toolbarSettings() {
        val toolbar = findViewById<Toolbar>(R.id.subscriptionItemToolbar)
        setSupportActionBar(toolbar)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun getSubscribeStatus(){
        Purchases.sharedInstance.getPurchaserInfoWith (
            onError = { setVisibility(it.message) },
            onSuccess = { purchaserInfo ->
                val entitlementSubscriptionOK = purchaserInfo.entitlements["subscription_ok"]
                if (entitlementSubscriptionOK != null && entitlementSubscriptionOK.isActive) {
                    // The product of the first active entitlement is the SKU that getOfferings
                    // matches packages against.
                    val currentSubscription = purchaserInfo.entitlements.active.values.first()
                    val productIdentifier = currentSubscription.productIdentifier
                    getOfferings(productIdentifier)
                } else {
                    setVisibility("You have no active subscription")
                }
            }
        )

    }

    private fun getOfferings(productIdentifier: String) {
        // If all is null or empty, the let block is skipped, no text is set and only the log line
        // runs.
        Purchases.sharedInstance.getOfferingsWith (
            onError = {Toast.makeText(this, "$it", Toast.LENGTH_SHORT).show() },
            onSuccess = {
            it.all?.takeIf { all -> all.isNotEmpty() }?.let { all ->
                // The last offering that contains the subscribed product wins
                var currentPackage: Package? = null
                // Within one offering only the first package whose SKU equals productIdentifier
                // counts; with matches in offerings A then B, currentPackage ends as B's package.
                all.forEach { stringOfferingEntry ->
                    stringOfferingEntry.value.availablePackages.firstOrNull { pack ->
                        pack.product.sku == productIdentifier
                    }?.let { pack -> currentPackage = pack }
                }

                // No match (null) or any other package type maps to an empty string, which the
                // check below turns into the no-subscription message.
                val packageType = when (currentPackage?.packageType){
                    PackageType.WEEKLY -> "Weekly"
                    PackageType.MONTHLY -> "Monthly"
                    PackageType.ANNUAL -> "Annual"
                    else -> ""
                }

                if (packageType.isEmpty()) {
                    setVisibility("You have no active subscription")
                } else {
                    setVisibility("Better O $packageType Premium Subscription")
                }
            }

            Log.i("PricingRevenueCat", "getAvailableProducts: ${it.all}")
            }
        )

    }

    /**
     * Both purchaser-info branches and the offering result end here; a null text, such as a null
     * error message, leaves the text view empty.
     */
    private fun setVisibility(text: String?) {
        val progressBar = findViewById<ProgressBar>(R.id.subscriptionProgressId)
        progressBar.visibility = View.GONE

        val textView = findViewById<TextView>(R.id.subscriptionItemTextId)
        textView.visibility = View.VISIBLE
        findViewById<TextView>(R.id.subscriptionItemTextId).text = text
    }
}
