// Stand-in for MRGS's metrics module (ru.mail.mrgservice.MRGSMetrics): purchases are only logged.
package ru.mail.mrgservice

import android.util.Log

object MRGSMetrics {
    @JvmStatic
    fun addPurchase(skuDetailsJson: String?, purchaseJson: String?, signature: String?) {
        Log.i("MRGSMetrics", "addPurchase: $skuDetailsJson $purchaseJson signature $signature")
    }
}
