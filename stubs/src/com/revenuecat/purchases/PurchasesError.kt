// Stand-in for RevenueCat's PurchasesError and PurchasesErrorCode.
package com.revenuecat.purchases

enum class PurchasesErrorCode {
    PurchaseNotAllowedError
}

class PurchasesError(val code: PurchasesErrorCode, val message: String) {
    override fun toString() = "PurchasesError(code=$code, message=$message)"
}
