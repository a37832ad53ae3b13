/*
 * Declares the Retrofit HTTP calls, which return RxJava Observables, and builds a client for them.
 * Each call takes a full URL through @Url, which replaces the base URL set in Factory.
 * sendSubscription posts form fields and emits the response body as a String. timestamp sends a
 * GET and parses the body as an Int. A lenient Gson converts both responses.
 */
package com.ds.bettero.domain.retrofit

import com.google.gson.GsonBuilder
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiInterface {
    @POST
    @FormUrlEncoded
    fun sendSubscription(
        @Url url: String,
        @Field("BundleId") bundleId: String,
        @Field("AppsFlyerId") appsFlyerId: String,
        @Field("IDFA") adId: String,
        @Field("Currency") currency: String,
        @Field("Language") language: String,
        @Field("ProductId") productId: String,
        @Field("ProductValue") productValue: String,
        @Field("ProductValue2") productValue2: String,
        @Field("VendorId") vendorId: String,
        @Field("purchase_token") purchaseToken: String,
    ): Observable<String>

    @GET
    fun timestamp(@Url url: String): Observable<Int>

    object Factory {
        // Each call builds a new Retrofit instance. The base URL must be a valid absolute URL even
        // though every endpoint passes its own @Url.
        fun create(): ApiInterface {
            val gson = GsonBuilder()
                .setLenient()
                .create()

            return Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl("https://content.example")
                .build()
                .create(ApiInterface::class.java)
        }
    }
}
