/*
 * Routes app analytics to four SDKs (AppsFlyer, Amplitude, Facebook app events and Firebase) and
 * reports subscription purchases to a backend. initialize must run first: it stores the
 * Application that later calls need, starts AppsFlyer, takes its UID as userId when none was set,
 * then starts the other SDKs with that id. sendEvent checks names against exact names and
 * substring patterns and passes the ones that match to logEvent, which fans each event out to
 * every SDK. logSubscriptionsEvent reports a trial start, then builds a SubscriptionRequest that
 * waits for the advertising id before it is posted on an IO thread.
 */
package com.ds.bettero.domain

import android.app.Application
import android.os.Bundle
import android.provider.Settings
import android.util.Log

import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.android.billingclient.api.Purchase
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.ds.bettero.R
import com.ds.bettero.data.retrofit.SubscriptionRequest
import com.ds.bettero.domain.repositories.MainRepositoryImpl
import com.ds.bettero.domain.retrofit.ApiInterface
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.revenuecat.purchases.Package

import io.reactivex.schedulers.Schedulers

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.json.JSONObject

private const val AF_REVENUE_PRICE = "af_revenue"
private const val AF_CURRENCY = "af_currency"

/**
 * Multiplier that getPrice applies to every price it formats; for example 10.00 becomes 7.00.
 */
private const val FL_TO_USD_CONVERSION_PRICE = 0.7

object AnalyticsHelper {
    /**
     * Set only by initialize; any call that reads it before then, such as sending an event to
     * AppsFlyer, throws UninitializedPropertyAccessException.
     */
    private lateinit var application: Application

    /**
     * Shared id handed to Amplitude, Facebook and Firebase at init and sent in subscription
     * requests; a value assigned before initialize is kept, otherwise it becomes the AppsFlyer
     * UID.
     */
    var userId: String = ""
    private var facebookLogger: AppEventsLogger? = null
    private var firebaseLogger: FirebaseAnalytics? = null

    /**
     * Created once, when the object is first used; its only use is the subscription backend call.
     */
    private val repository = MainRepositoryImpl(ApiInterface.Factory.create())

    fun initialize(application: Application) {
        this.application = application
        // AppsFlyer is started before its UID is read, and the UID fills userId before the other
        // SDKs start, because each of them captures userId at init time.
        initAppsFlyer(application)

        if (userId.isEmpty()) {
            userId = AppsFlyerLib.getInstance().getAppsFlyerUID(application)
        }

        initAmplitude(application)
        initFacebook(application)
        initFirebase(application)
    }

    /*=========================================================================================*/
    /* Initializations                                                                         */
    /*=========================================================================================*/

    private fun initAmplitude(app: Application) {
        // Amplitude takes the Application so it can track foreground sessions; userId is whatever
        // initialize settled on just before.
        Amplitude.getInstance()
            .initialize(app, app.getString(R.string.amplitude_api_key), userId)
            .enableForegroundTracking(app)
    }

    private fun initAppsFlyer(app: Application) {
        // The callbacks only write attribution results and failures to the log; nothing from them
        // is stored or passed to other SDKs.
        val conversionDataListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: Map<String, Any>?) {
                conversionData?.map {
                    Log.i("AppsFlyer_5.0.0", "conversion_attribute:  ${it.key} = ${it.value}")
                }
            }

            override fun onConversionDataFail(error: String?) {
                Log.e("AppsFlyer_5.0.0", "error onAttributionFailure :  $error")
            }

            override fun onAppOpenAttribution(conversionData: Map<String, String>?) {
                conversionData?.map {
                    Log.d("AppsFlyer_5.0.0", "onAppOpen_attribute: ${it.key} = ${it.value}")
                }
            }

            override fun onAttributionFailure(error: String?) {
                Log.e("AppsFlyer_5.0.0", "error onAttributionFailure :  $error")
            }
        }

        val appsFlyerKey = app.getString(R.string.apps_flyer_key)

        AppsFlyerLib.getInstance().init(appsFlyerKey, conversionDataListener, app)
        // init registers the key and listener and startTracking begins tracking; both run again on
        // every initialize call, unlike the guarded Facebook and Firebase setup.
        AppsFlyerLib.getInstance().startTracking(app)
    }

    private fun initFacebook(app: Application) {
        // The null guard keeps a repeated initialize from creating a second logger or changing the
        // Facebook user id.
        if (facebookLogger == null) {
            AppEventsLogger.setUserID(userId)
            facebookLogger = AppEventsLogger.newLogger(app)
        }
    }

    private fun initFirebase(app: Application) {
        if (firebaseLogger == null) {
            // The instance is null-checked before the user id is set, and the logger is created
            // only once.
            firebaseLogger = FirebaseAnalytics.getInstance(app).also { it?.setUserId(userId) }
        }
    }

    /*=========================================================================================*/
    /* IO                                                                                      */
    /*=========================================================================================*/

    fun sendEvent(event: String, data: Map<String, String> = emptyMap()) {
        // Every branch does the same thing, so the when only decides between sending and logging
        // "Event not found". For example, "p1_open" matches the program-open check, while
        // "p1d2_open" fails it because it contains d and hits the day-open check. Any other name
        // containing open, start or finish is still caught by the set checks near the end.
        when {
            event == "first_launch" -> logEvent(event, data)
            event == "app_start" -> logEvent(event, data)
            event == "Goal_fl" -> logEvent(event, data)
            event == "Age_fl" -> logEvent(event, data)
            event == "question_o_fl" -> logEvent(event, data)
            event == "restore_purchases" -> logEvent(event, data)

            isProgramOpenProgramEvent(event) -> logEvent(event, data)
            isProgramDayStartEvent(event) -> logEvent(event, data)
            isProgramDayOpenEvent(event) -> logEvent(event, data)
            isProgramDayFinishEvent(event) -> logEvent(event, data)

            isAllOnboardingScreensEvent(event) -> logEvent(event, data)
            event == "quit_button" -> logEvent(event, data)

            isOnboardingQuitAnswerEvent(event) -> logEvent(event, data)

            event == "reminder_set" -> logEvent(event, data)
            event == "reminder_close" -> logEvent(event, data)
            event == "reminder_conv" -> logEvent(event, data)

            event == "reminder_day_start" -> logEvent(event, data)
            event == "reminder_day_finish" -> logEvent(event, data)

            event == "af_refund" -> logEvent(event, data)
            // Any name containing react passes, whatever surrounds it.
            event.contains("react") -> logEvent(event, data)

            event == "cohort_t1_andrd" -> logEvent(event, data)
            event == "cohort_t2_andrd" -> logEvent(event, data)

            event == "t1_1w_conv_andrd" -> logEvent(event, data)
            event == "t1_1m_conv_andrd" -> logEvent(event, data)
            event == "t1_1y_conv_andrd" -> logEvent(event, data)

            event == "t2_1w_conv_andrd" -> logEvent(event, data)
            event == "t2_1m_conv_andrd" -> logEvent(event, data)
            event == "t2_1y_conv_andrd" -> logEvent(event, data)

            isSetOpenEvent(event) -> logEvent(event, data)
            isSetStartEvent(event) -> logEvent(event, data)
            isSetFinishEvent(event) -> logEvent(event, data)

            event == "goal_change" -> logEvent(event, data)
            event == "age_change" -> logEvent(event, data)
            event == "question_o_change" -> logEvent(event, data)
            else -> Log.i("AnalyticsHelper", "sendEvent: Event not found")
        }
    }

    /**
     * Bypasses the sendEvent checks, so any name is sent to all four SDKs without parameters.
     */
    fun logNotificationEvent(event: String) {
        logEvent(event, emptyMap())
    }

    fun logSubscriptionsEvent(event: String, product: Purchase, pack: Package) {
        // The trial start is reported with revenue getPrice("0"), which yields "0.00", plus the
        // package's currency code.
        val eventValue: Map<String, String> = mapOf(
            AF_REVENUE_PRICE to getPrice("0"),
            AF_CURRENCY to pack.product.priceCurrencyCode
        )
        AppsFlyerLib.getInstance().trackEvent(application, "af_start_trial", eventValue)

        // Prices go through getPrice, the language is the device locale's name written in English,
        // and the third field is left empty; IDFA is filled in later by determineAdvertisingInfo.
        val subscriptionRequest = SubscriptionRequest(
            application.packageName,
            Settings.Secure.getString(
                application.contentResolver,
                Settings.Secure.ANDROID_ID
            ),
            "",
            Locale.getDefault().getDisplayLanguage(Locale.US),
            product.sku,
            getPrice(pack.product.price),
            pack.product.priceCurrencyCode,
            getPrice(pack.product.originalPrice),
            userId,
            product.purchaseToken
        )
        determineAdvertisingInfo(subscriptionRequest)
    }

    internal fun sendPurchaseDataToAppLife(subscriptionRequest: SubscriptionRequest) {
        // Runs the request on the RxJava IO scheduler; success and error are only logged, with no
        // retry, and the returned subscription is not kept for disposal.
        repository.sendSubscription(
            "https://subscriptions.vendor.example/notifications_app_android.php",
            subscriptionRequest
        )
            .subscribeOn(Schedulers.io())
            .subscribe({
                Log.i("AnalyticsHelper", "Backend: $it")
            }, {
                Log.e("AnalyticsHelper", "Backend: $it")
            })
    }

    private fun determineAdvertisingInfo(subscriptionRequest: SubscriptionRequest) {
        // Fetching the advertising id blocks, so it runs on Dispatchers.IO while the launching
        // coroutine waits on the main thread; any exception gives an empty id, and the request is
        // sent either way.
        GlobalScope.launch(Dispatchers.Main) {
            val advertisingId = async(Dispatchers.IO) {
                try {
                    val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(application)
                    adInfo.id
                } catch (e: Exception) {
                    Log.i("AnalyticsHelper", "determineAdvertisingInfoError $e")
                    return@async ""
                }
            }.await()
            subscriptionRequest.IDFA = advertisingId
            sendPurchaseDataToAppLife(subscriptionRequest)
        }
    }

    private fun getPrice(price: String): String {
        // Commas become dots, then everything except digits and dots is dropped: "12,99 €" becomes
        // "12.99", which times 0.7 is 9.093 and formats as "9.09".
        val priceField = price.replace(",", ".").filter { it.isDigit() || it == '.' }
        val priceInEuro: Double? = priceField.toDoubleOrNull()?.times(FL_TO_USD_CONVERSION_PRICE)
        // String.format uses the default locale, which may write a comma as the decimal separator,
        // so commas are turned back into dots. If the cleaned text does not parse, the argument is
        // null and the formatter writes "null".
        return String.format(
            "%.2f",
            priceInEuro
        ).replace(",", ".")
    }

    /**
     * Sends to Facebook, AppsFlyer, Firebase and Amplitude in that order with the same string
     * parameters; a Facebook or Firebase logger that was never created is skipped by the safe
     * call.
     */
    private fun logEvent(eventName: String, param: Map<String, String> = emptyMap()) {
        sendToFacebook(eventName, param)
        sendToAppsFlyer(eventName, param)
        sendToFirebase(eventName, param)
        sendToAmplitude(eventName, param)
        Log.i("AnalyticsHelper", "sendEvent: $eventName param: $param")
    }

    private fun sendToFacebook(eventName: String, param: Map<String, String> = emptyMap()) {
        val bundle = getBundleForAnalytics(param)
        // An empty map yields an empty bundle, so events without parameters use the overload that
        // takes no bundle.
        if (bundle.isEmpty) {
            facebookLogger?.logEvent(eventName)
        } else {
            facebookLogger?.logEvent(eventName, bundle)
        }
    }

    private fun sendToFirebase(eventName: String, param: Map<String, String> = emptyMap()) {
        val bundle = getBundleForAnalytics(param)
        // Unlike Facebook, Firebase always receives a bundle, whether or not it is empty.
        firebaseLogger?.logEvent(eventName, bundle)
    }

    private fun sendToAppsFlyer(eventName: String, param: Map<String, String> = emptyMap()) {
        AppsFlyerLib.getInstance().trackEvent(application, eventName, param)
    }

    private fun sendToAmplitude(eventName: String, param: Map<String, String> = emptyMap()) {
        // Parameters are sent as a JSON object of string values; with none, the plain event
        // overload is used.
        if (param.isNotEmpty()) {
            val jsonObject = JSONObject()
            param.entries.forEach { e ->
                jsonObject.put(e.key, e.value)
            }
            Amplitude.getInstance().logEvent(eventName, jsonObject)
        } else {
            Amplitude.getInstance().logEvent(eventName)
        }
    }

    fun sendToAmplitudeUserProperties(event: String, data: String) {
        // Sets a user property named by event to the value data, rather than tracking an event.
        val identify = Identify().set(event, data)
        Amplitude.getInstance().identify(identify)
    }

    /**
     * Always returns a new Bundle, with every value put as a string.
     */
    private fun getBundleForAnalytics(parameters: Map<String, String> = emptyMap()): Bundle {
        var bundle = Bundle()
        if (parameters.isNotEmpty()) {
            bundle = Bundle().apply {
                parameters.entries.forEach { e -> putString(e.key, e.value) }
            }
        }
        return bundle
    }

    /*=========================================================================================*/
    /* Event filter parts                                                                      */
    /*=========================================================================================*/

    private fun isOnboardingQuitAnswerEvent(name: String) = name.contains("quit_q")
    /**
     * Program checks need a leading p; a d anywhere in the name separates day events from
     * program-level opens.
     */
    private fun isProgramOpenProgramEvent(name: String) =
        name.startsWith("p") && !name.contains("d") && name.contains("open")
    private fun isProgramDayOpenEvent(name: String) =
        name.startsWith("p") && name.contains("d") && name.contains("open")

    private fun isProgramDayStartEvent(name: String) =
        name.startsWith("p") && name.contains("d") && name.contains("start")

    private fun isProgramDayFinishEvent(name: String) =
        name.startsWith("p") && name.contains("d") && name.contains("finish")

    /**
     * These match anywhere in the name, so they accept names the stricter program checks reject,
     * such as "set_open".
     */
    private fun isSetOpenEvent(name: String) = name.contains("open")
    private fun isSetStartEvent(name: String) = name.contains("start")
    private fun isSetFinishEvent(name: String) = name.contains("finish")
    /**
     * The match is case-sensitive, so "onboardscr1" does not pass.
     */
    private fun isAllOnboardingScreensEvent(name: String) = name.contains("Onboardscr")

}
