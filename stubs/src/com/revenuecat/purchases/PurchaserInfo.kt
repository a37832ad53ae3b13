// Stand-in for RevenueCat's PurchaserInfo, EntitlementInfos and EntitlementInfo.
package com.revenuecat.purchases

/**
 * Holds entitlements only; RevenueCat's holds far more.
 */
class PurchaserInfo(val entitlements: EntitlementInfos)

class EntitlementInfos(val all: Map<String, EntitlementInfo>) {
    val active: Map<String, EntitlementInfo>
        get() = all.filterValues { it.isActive }

    operator fun get(identifier: String): EntitlementInfo? = all[identifier]
}

class EntitlementInfo(val identifier: String, val isActive: Boolean, val productIdentifier: String)
