// Stand-in for RevenueCat's Purchases and its Kotlin callbacks: no billing here, so it answers unpaid.
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import org.json.JSONObject

class Purchases private constructor(private val context: Context) {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setAttributes(attributes: Map<String, String?>) {
        if (debugLogsEnabled) Log.d(TAG, "setAttributes: $attributes")
    }

    /**
     * The subscriptions the user holds, from the stored state ENTITLEMENTS_STATE: each key an
     * entitlement id, each value the Play purchase JSON (productId, purchaseToken, ...) that
     * unlocks it. Nothing here writes it, so it is empty and nothing is active.
     */
    internal fun storedPurchases(): Map<String, Purchase> =
        context.getSharedPreferences(ENTITLEMENTS_STATE, Context.MODE_PRIVATE).all
            .mapValues { Purchase(it.value as String, "") }

    internal fun purchaserInfo() = PurchaserInfo(EntitlementInfos(
        storedPurchases().mapValues { (id, purchase) -> EntitlementInfo(id, true, purchase.sku) }
    ))

    /** The offerings and their products, from the store data file this stand-in ships. */
    internal fun offerings(): Offerings {
        val text = Purchases::class.java.getResourceAsStream(STORE_FILE)!!.bufferedReader().use { it.readText() }
        val store = JSONObject(text)
        val productList = store.getJSONArray("products")
        val products = (0 until productList.length())
            .map { SkuDetails(productList.getJSONObject(it).toString()) }
            .associateBy { it.sku }
        val offerings = store.getJSONObject("offerings")
        return Offerings(offerings.keys().asSequence().associateWith { id ->
            val packages = offerings.getJSONObject(id)
            Offering(id, packages.keys().asSequence().map { identifier ->
                val type = PackageType.values().firstOrNull { it.identifier == identifier } ?: PackageType.CUSTOM
                Package(identifier, type, products.getValue(packages.getString(identifier)))
            }.toList())
        })
    }

    /** Answers reach the caller on the main thread, after the call returns. */
    internal fun answer(block: () -> Unit) {
        mainHandler.post(block)
    }

    companion object {
        /** SharedPreferences file holding the entitlements (see storedPurchases). */
        const val ENTITLEMENTS_STATE = "revenuecat_entitlements"
        private const val STORE_FILE = "store.json"
        private const val TAG = "Purchases"

        var debugLogsEnabled = false

        lateinit var sharedInstance: Purchases
            private set

        fun configure(context: Context, apiKey: String, appUserID: String? = null): Purchases {
            if (debugLogsEnabled) Log.d(TAG, "configure: appUserID=$appUserID")
            sharedInstance = Purchases(context.applicationContext)
            return sharedInstance
        }
    }
}

fun Purchases.getPurchaserInfoWith(
    onError: (PurchasesError) -> Unit,
    onSuccess: (PurchaserInfo) -> Unit
) {
    val info = purchaserInfo()
    answer { onSuccess(info) }
}

fun Purchases.getOfferingsWith(
    onError: (PurchasesError) -> Unit,
    onSuccess: (Offerings) -> Unit
) {
    val offerings = offerings()
    answer { onSuccess(offerings) }
}

/**
 * No store can bill here: the purchase fails, unless the stored state already holds a purchase
 * of this product, which then completes it.
 */
fun Purchases.purchasePackageWith(
    activity: Activity,
    packageToPurchase: Package,
    onError: (error: PurchasesError, userCancelled: Boolean) -> Unit,
    onSuccess: (purchase: Purchase, purchaserInfo: PurchaserInfo) -> Unit
) {
    val purchase = storedPurchases().values.firstOrNull { it.sku == packageToPurchase.product.sku }
    val info = purchaserInfo()
    if (purchase != null) {
        answer { onSuccess(purchase, info) }
    } else {
        val error = PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError, "Billing is unavailable on this device")
        answer { onError(error, false) }
    }
}

fun Purchases.restorePurchasesWith(
    onError: (PurchasesError) -> Unit,
    onSuccess: (PurchaserInfo) -> Unit
) {
    val info = purchaserInfo()
    answer { onSuccess(info) }
}
