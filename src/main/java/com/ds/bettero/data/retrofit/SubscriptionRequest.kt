/*
 * Gson-serialized subscription payload mapping each property to the JSON key named in
 * SerializedName; every field is nullable, and only IDFA is var, so it can be reassigned after
 * construction.
 */
package com.ds.bettero.data.retrofit

import com.google.gson.annotations.SerializedName

data class SubscriptionRequest(
    @SerializedName("BundleId")
    val bundleId: String?,
    @SerializedName("VendorId")
    val vendorId: String?,
    @SerializedName("IDFA")
    var IDFA: String?,
    @SerializedName("Language")
    val language: String?,
    @SerializedName("ProductId")
    val productId: String?,
    @SerializedName("ProductValue")
    val productValue: String?,
    @SerializedName("Currency")
    val currency: String?,
    @SerializedName("ProductValue2")
    val productValue2: String?,
    @SerializedName("AppsFlyerId")
    val appsFlyerId: String?,
    @SerializedName("purchase_token")
    val purchaseToken: String?
)
