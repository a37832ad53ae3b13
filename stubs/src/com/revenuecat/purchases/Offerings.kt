// Stand-in for RevenueCat's Offerings, Offering, Package and PackageType.
package com.revenuecat.purchases

import com.android.billingclient.api.SkuDetails

class Offerings(val all: Map<String, Offering>) {
    operator fun get(identifier: String): Offering? = all[identifier]

    override fun toString() = "Offerings(all=$all)"
}

class Offering(val identifier: String, val availablePackages: List<Package>) {
    override fun toString() = "Offering(identifier=$identifier, availablePackages=$availablePackages)"
}

class Package(val identifier: String, val packageType: PackageType, val product: SkuDetails) {
    override fun toString() = "Package(identifier=$identifier, packageType=$packageType, product=${product.sku})"
}

/** A package's type follows from its identifier in the offering. */
enum class PackageType(val identifier: String?) {
    WEEKLY("\$rc_weekly"),
    MONTHLY("\$rc_monthly"),
    ANNUAL("\$rc_annual"),
    CUSTOM(null)
}
