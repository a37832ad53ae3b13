/*
 * Shows a subscription paywall with a looping background video, three priced plan cards and a
 * restore button, and reports cohort, purchase and reminder-push events to analytics. In onCreate
 * a remote config fetch picks the cohort, and that cohort decides which billing-terms asset is
 * shown and which offering's packages fill the cards and the cached packages list the buttons
 * read. A plan tap first checks for an active entitlement, then buys; a successful purchase or
 * restore sets isSubscriber, sends events and opens the home screen. Stopping without a
 * subscription schedules a repeating reminder broadcast, which reopening this screen or
 * subscribing cancels.
 */
package com.ds.bettero.ui.pricing

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.getPurchaserInfoWith
import com.revenuecat.purchases.purchasePackageWith
import com.revenuecat.purchases.restorePurchasesWith

import com.ds.bettero.R
import com.ds.bettero.BetterOApplication
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.domain.DbHelper
import com.ds.bettero.domain.repositories.DatabaseRepository
import com.ds.bettero.ui.about.AboutItemActivity
import com.ds.bettero.ui.helpers.AlarmReceiver
import com.ds.bettero.ui.helpers.setClickablePhrase
import com.ds.bettero.ui.home.HomeActivity
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.io.InputStream
import java.util.Calendar

import kotlin.random.Random

import kotlinx.android.synthetic.main.activity_pricing.*

import ru.mail.mrgservice.MRGSMetrics
import ru.mail.mrgservice.MRGSUsers

class PricingActivity : AppCompatActivity() {

    /**
     * Read only when a purchase succeeds, to fetch the profile whose age and goal become
     * subscriber attributes.
     */
    private val databaseRepository: DatabaseRepository = DbHelper.getDatabaseRepository()

    /**
     * Holds the "PurchaseReminder" file, whose reminderCount startAlarm reads and openHomeActivity
     * resets. It is assigned in onCreate before onStop or a purchase can read it.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Video position in milliseconds saved in onPause; the prepared listener seeks back to it
     * after the video is reopened.
     */
    private var playBackPosition = 0
    /**
     * Set only after an active entitlement is confirmed, and always before finish(), so onStop
     * skips scheduling the reminder.
     */
    private var isSubscriber = false
    /**
     * Empty until getOfferings succeeds with a non-empty offering; the plan buttons look up their
     * package here by type.
     */
    private var packages: List<Package> = emptyList()
    /**
     * Remote config value; any value other than COHORT_T1 falls into the T2 branch of every event
     * and terms choice, except in getOfferings, where an unknown value gets the T1 offering.
     */
    private var currentCohort = ""
    private var cohortID = ""
    /**
     * Starts true and changes only when getPurchaserInfo answers, so readers that run earlier see
     * true.
     */
    var isNewUser = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pricing)

        (application as BetterOApplication).appComponent?.injectPricingActivity(this)

        sharedPreferences = getSharedPreferences("PurchaseReminder", MODE_PRIVATE)

        // The prepared listener below runs on every prepare, including the one VideoView.resume
        // triggers after stopPlayback in onStop, so it restores the saved position each time.
        val uri = "android.resource://" + packageName + "/2131886082"
        pricingVideoId.setVideoURI(Uri.parse(uri))
        pricingVideoId.setOnPreparedListener {
            it.isLooping = true
            it.setScreenOnWhilePlaying(false)
            val view: VideoView = pricingVideoId
            view.seekTo(playBackPosition)
            view.start()
        }
        // The buttons are wired before any package exists; prices and the packages list arrive
        // later through getRemoteConfig then getOfferings.
        initButtons()
        getPurchaseInfo()
        // Cancels any pending reminder, since the user is now on the paywall; onStop reschedules
        // it if they leave without subscribing.
        stopAlarm()
        // Logs the "open" variant here; openHomeActivity calls it again with true for the
        // conversion variant.
        sendEventWhenIsReminder()
        getRemoteConfig()
        sendNotificationsEvents()

        val prefs = this.getSharedPreferences("bettero", Context.MODE_PRIVATE)
        val userId = prefs.getString("userId", "")
        MRGSUsers.instance().setUserId(userId)
    }

    private fun sendNotificationsEvents() {
        val sharedPreferences: SharedPreferences =
            getSharedPreferences("PurchaseReminder", MODE_PRIVATE)
        val set = sharedPreferences.getStringSet("notifySet", setOf())
        // Sorts by the number after push_sub_engage_, so "push_sub_engage_10" follows
        // "push_sub_engage_2" rather than preceding it as text order would; names that don't match
        // get a null key, which sortedBy places first.
        val sortedSet = set?.toList()?.sortedBy {
            """push_sub_engage_(\d+)""".toRegex().matchEntire(it)?.groups?.get(1)?.value?.toInt()
        }
        if (!sortedSet.isNullOrEmpty()) {
            sortedSet.forEach {
                AnalyticsHelper.logNotificationEvent(it)
            }
            // Clearing the set after logging keeps the same pushes from being logged again on the
            // next open.
            sharedPreferences.edit().putStringSet("notifySet", setOf()).apply()
        }
    }

    private fun getRemoteConfig() {
        val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
        // The XML defaults are used for any key the fetch doesn't supply.
        remoteConfig.setDefaultsAsync(R.xml.remote_config)

        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    val updated = task.result
                    currentCohort = remoteConfig.getString(REMOTE_COHORT)
                    val eventText = when(currentCohort){
                        COHORT_T1 -> EVENT_OPEN_COHORT_T1
                        else -> EVENT_OPEN_COHORT_T2
                    }

                    AnalyticsHelper.sendEvent(eventText)
                    cohortID = when(currentCohort){
                        COHORT_T1 -> "\u04221 Andrd"
                        else -> "\u04222 Andrd"
                    }

                    // cohortID is also read later by sendSubscriberAttributesToRevenueCat, so a
                    // purchase before this callback sends no CohortID attribute.
                    AnalyticsHelper.sendToAmplitudeUserProperties("CohortID", cohortID)
                    loadText(currentCohort)
                    // Offerings are fetched only after currentCohort is set, because getOfferings
                    // chooses the offering by cohort.
                    getOfferings()
                    Log.d("AnalyticsHelper", "Config params updated: $updated experiment: $currentCohort")
                } else {
                    Toast.makeText(this, "Fetch failed", Toast.LENGTH_SHORT).show()
                }
            }
    }

    private fun sendEventWhenIsReminder(isPurchasesDone: Boolean = false) {
        if (intent.getBooleanExtra("isPurchaseReminder", false)) {
            val reminderCount = intent.getIntExtra("reminderCount", 0)
            val eventToSend = if(isPurchasesDone) {
                if(isNewUser) "push_sub_conv_$reminderCount" else "push_sub_reengage_conv_$reminderCount"
            }
            else {
                if(isNewUser) "push_sub_open_$reminderCount" else "push_sub_reengage_open_$reminderCount"
            }
            AnalyticsHelper.logNotificationEvent(eventToSend)
        }
    }

    private fun getOfferings() {
        Purchases.sharedInstance.getOfferingsWith(
            onError = { error ->
                Log.e("PricingRevenueCat", "getAvailableProducts: $error")
                Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show()
            },
            onSuccess = { offerings ->
                Log.i("AnalyticsHelper", "cohortType: $currentCohort")
                val availablePackages = when (currentCohort) {
                    COHORT_T1 -> {
                        Log.i("AnalyticsHelper", "cohortType: $currentCohort subscription_t1")
                        offerings["subscriptions_t1"]?.availablePackages?.takeIf {
                            it.isNotEmpty()
                        }
                    }
                    COHORT_T2 -> {
                        Log.i("AnalyticsHelper", "cohortType: $currentCohort subscriptions_t2")
                        offerings["subscriptions_t2"]?.availablePackages?.takeIf {
                            it.isNotEmpty()
                        }
                    }
                    else -> {
                        Log.i("AnalyticsHelper", "cohortType: $currentCohort default")
                        offerings["subscriptions_t1"]?.availablePackages?.takeIf {
                            it.isNotEmpty()
                        }
                    }
                }
                availablePackages?.let {
                    initPrice(it)
                    packages = it
                }
            }
        )
    }

    private fun checkSubscription(pack: Package) {
        // The plan cards stay hidden behind the progress view until this check fails, finds a
        // subscription or the purchase returns.
        pricingProgressId.visibility = View.VISIBLE
        pricingItemsId.visibility = View.INVISIBLE
        Purchases.sharedInstance.getPurchaserInfoWith(
            onError = { error ->
                Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
                pricingProgressId.visibility = View.INVISIBLE
                pricingItemsId.visibility = View.VISIBLE
            }, onSuccess = { purchaserInfo ->
                val entitlement = purchaserInfo.entitlements["subscription_ok"]
                if (entitlement?.isActive == true) {

                    Toast.makeText(
                        this,
                        "You already have a subscription. Try to do \"Restore Purchase\"",
                        Toast.LENGTH_SHORT
                    ).show()
                    pricingProgressId.visibility = View.INVISIBLE
                    pricingItemsId.visibility = View.VISIBLE
                } else {
                    purchasePackage(pack)
                }
            })
    }

    private fun purchasePackage(pack: Package) {
        Purchases.sharedInstance.purchasePackageWith(
            this, pack,
            onError = { error, userCancelled ->
                pricingItemsId.visibility = View.VISIBLE
                pricingProgressId.visibility = View.GONE
                if (!userCancelled)
                    Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
                else {
                    Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
                }
            }, onSuccess = { product, purchaserInfo ->
                val entitlement = purchaserInfo.entitlements["subscription_ok"]
                if (entitlement?.isActive == true) {
                    isSubscriber = true
                    AnalyticsHelper.logSubscriptionsEvent("af_start_trial", product, pack)
                    MRGSMetrics.addPurchase(pack.product.originalJson, product.originalJson, product.signature)
                    // The attributes are sent asynchronously, after the profile loads, while the
                    // activity is already finishing.
                    sendSubscriberAttributesToRevenueCat()
                    // The cohort-specific conversion event is chosen from the package type, so
                    // this must run with the same pack that was bought.
                    sendPurchaseEventWithCohortType(pack)
                    // isSubscriber was set above, so the onStop that follows finish() schedules no
                    // reminder.
                    openHomeActivity()
                }
            })
    }

    private fun sendSubscriberAttributesToRevenueCat() {
        val map = mutableMapOf<String, String>()
        databaseRepository.getProfile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            // Sent once the profile has answered, so the map holds its age and goal.
            .doFinally { Purchases.sharedInstance.setAttributes(map) }
            .subscribe({
                // Age goes through toInt() so it is sent as a whole-number string.
                it.age?.run {
                    map.put("Age_fl", this.toInt().toString())
                }
                it.goal?.run {
                    // A blank goal is left out rather than sent as an empty attribute.
                    if (this.isNotBlank())
                        map.put("Goal_fl", this)
                }
            }, {
                Toast.makeText(this, "Unable to get data. Try again later.", Toast.LENGTH_SHORT).show()
            })

        // This runs synchronously, before the profile query answers, so CohortID is already in the
        // map when doFinally sends it.
        if (cohortID.isNotBlank()) {
            map.put("CohortID", cohortID)
        }
    }

    private fun sendPurchaseEventWithCohortType(pack: Package) {
        // Weekly, monthly and annual packages each map to a T1 or T2 event depending on whether
        // the cohort is exactly COHORT_T1.
        val event = when (pack.packageType) {
            PackageType.WEEKLY -> {
                if (currentCohort == COHORT_T1) EVENT_PURCHASE_WEEK_COHORT_T1 else EVENT_PURCHASE_WEEK_COHORT_T2
            }
            PackageType.MONTHLY -> {
                if (currentCohort == COHORT_T1) EVENT_PURCHASE_MONTH_COHORT_T1 else EVENT_PURCHASE_MONTH_COHORT_T2
            }
            PackageType.ANNUAL -> {
                if (currentCohort == COHORT_T1) EVENT_PURCHASE_YEAR_COHORT_T1 else EVENT_PURCHASE_YEAR_COHORT_T2
            }
            else -> ""
        }
        AnalyticsHelper.sendEvent(event)
    }

    private fun restorePurchase() {
        pricingItemsId.visibility = View.INVISIBLE
        pricingProgressId.visibility = View.VISIBLE
        // The restore button is hidden too, so it can't be tapped again while a restore is
        // running.
        pricingRestoreId.visibility = View.INVISIBLE
        Purchases.sharedInstance.restorePurchasesWith(
            onError = { error ->
                pricingItemsId.visibility = View.VISIBLE
                pricingProgressId.visibility = View.INVISIBLE
                pricingRestoreId.visibility = View.VISIBLE
                Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
            }, onSuccess = { purchaserInfo ->
                val entitlement = purchaserInfo.entitlements["subscription_ok"]
                if (entitlement?.isActive == true) {
                    AnalyticsHelper.sendEvent(EVENT_RESTORE_PURCHASE)
                    isSubscriber = true
                    openHomeActivity()
                } else {
                    pricingItemsId.visibility = View.VISIBLE
                    pricingProgressId.visibility = View.INVISIBLE
                    pricingRestoreId.visibility = View.VISIBLE
                    Toast.makeText(this, "You have no active subscriptions", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    private fun initButtons() {
        // The card order is weekly, annual, monthly, matching the order initPrice fills them.
        pricingFirstId.setOnClickListener {
            checkSubscription(packages.first { it.packageType == PackageType.WEEKLY })
        }

        pricingSecondId.setOnClickListener {
            checkSubscription(packages.first { it.packageType == PackageType.ANNUAL })
        }

        pricingThirdId.setOnClickListener {
            checkSubscription(packages.first { it.packageType == PackageType.MONTHLY })
        }

        pricingRestoreId.setOnClickListener {
            restorePurchase()
        }


    }

    /**
     * Fills the three cards from the package list and then reveals them. The weekly, annual and
     * monthly packages are each picked by type, so the list order doesn't matter.
     */
    private fun initPrice(enumeration: List<Package>) {

        pricingProgressId.visibility = View.GONE

        val weekly = enumeration.first { it.packageType == PackageType.WEEKLY }
        val weekProduct = weekly.product
        pricingFirstId.findViewById<TextView>(R.id.pricingItemDurationId).text = getString(R.string.one_week)
        pricingFirstId.findViewById<TextView>(R.id.pricingItemPricePerId).text =
            getStringPrice(weekProduct.price) + getString(R.string.week)
        pricingFirstId.findViewById<TextView>(R.id.pricingItemPriceId).text =
            getStringPrice(weekProduct.price) + getString(R.string.per_week)

        // About 52.142857 weeks, used to express the yearly price per week.
        val weekCountInYear = 365.0 / 7.0

        val yearly = enumeration.first { it.packageType == PackageType.ANNUAL }
        val yearProduct = yearly.product
        pricingSecondId.findViewById<TextView>(R.id.pricingItemColorDurationId).text = getString(R.string.one_year)
        // For example, a yearly price of "$49.99" divided by 52.142857 gives 0.9587, shown as
        // "$0.96".
        pricingSecondId.findViewById<TextView>(R.id.pricingItemColorMostId).text =
            getStringPriceForWeek(yearProduct.price, weekCountInYear) + getString(R.string.week)
        pricingSecondId.findViewById<TextView>(R.id.pricingItemColorPriceId).text =
            getStringPrice(yearProduct.price) + getString(R.string.per_year)

        // About 4.345238 weeks, so a monthly "$9.99" becomes 9.99 / 4.345238 = 2.299, shown as
        // "$2.30".
        val weekCountInAMonth = weekCountInYear / 12.0

        val trialMonthly = enumeration.first { it.packageType == PackageType.MONTHLY }
        val trialMonthProduct = trialMonthly.product
        pricingThirdId.findViewById<TextView>(R.id.pricingItemDurationId).text = getString(R.string.trial)
        pricingThirdId.findViewById<TextView>(R.id.pricingItemPricePerId).text =
            getStringPriceForWeek(trialMonthProduct.price, weekCountInAMonth) + getString(R.string.week)
        pricingThirdId.findViewById<TextView>(R.id.pricingItemPriceId).text =
            getStringPrice(trialMonthProduct.price) + getString(R.string.per_month) + getString(R.string.trial_end)

        pricingItemsId.visibility = View.VISIBLE

        // Gives the first card's price text at least as many lines as the third card's, so the two
        // cards line up.
        pricingFirstId.findViewById<TextView>(R.id.pricingItemPriceId).minLines =
            pricingThirdId.findViewById<TextView>(R.id.pricingItemPriceId).lineCount
    }

    /**
     * Normalises a localised price string. "1,99 €" becomes "1.99 €", the filter keeps only
     * "1.99", and that is formatted to two decimals. Any comma the locale's format inserts is
     * turned back into a dot, giving "$1.99".
     */
    private fun getStringPrice(string: String) = "$" +
            String.format("%.2f", string.replace(",", ".")
                .filter { it.isDigit() || it == '.' }.toDoubleOrNull()).replace(",", ".")

    /**
     * Same parsing as getStringPrice, but the amount is divided by the number of weeks in the
     * period before formatting.
     */
    private fun getStringPriceForWeek(string: String, weekCountInPeriod: Double) = "$" +
            String.format("%.2f", string.replace(",", ".")
                .filter { it.isDigit() || it == '.' }.toDoubleOrNull()
                ?.div(weekCountInPeriod)).replace(",", ".")


    private fun openHomeActivity() {

        // Cancels the reminder and resets its count, so a later reminder starts again with the
        // first-reminder timing in startAlarm.
        stopAlarm()
        sharedPreferences.edit().putInt("reminderCount", 0).apply()

        // Must run before finish() while the launching intent is still available; it logs the
        // conversion variant only if this screen was opened from a reminder.
        sendEventWhenIsReminder(true)

        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }


    override fun onResume() {
        super.onResume()
        if (!pricingVideoId.isPlaying) {
            // After onStop's stopPlayback, resume() reopens the video, and the prepared listener
            // then seeks back to playBackPosition.
            pricingVideoId.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        pricingVideoId.pause()
        // The position is read after pausing, so it matches the frame the video stopped on.
        playBackPosition = pricingVideoId.currentPosition
    }

    override fun onStop() {
        if (!isSubscriber) {
            startAlarm()
        }
        pricingVideoId.stopPlayback()
        super.onStop()
    }

    private fun loadText(cohort: String) {
        // COHORT_T1 reads billing_terms.txt; every other cohort reads billing_terms_t2.txt.
        val fileName = if (cohort == COHORT_T1)"billing_terms.txt" else "billing_terms_t2.txt"
        try {
            val ins: InputStream = assets.open(fileName)
            val termsText = ins.bufferedReader().use { it.readText() }
            // Every "<_>" marker in the asset becomes a plain space before the phrases are made
            // clickable.
            val text = termsText.replace("<_>", " ")
            pricingBillingTermsId.text = text
            pricingBillingTermsId.setClickablePhrase(
                fullText = text,
                clickablePhrase = "Terms of Service",
                clickablePhraseSecond = "Privacy Policy",
                shouldUnderlinePhrase = true,
                shouldBoldPhrase = false,
                phraseColor = resources.getColor(R.color.selected, theme),
                clickCallback = View.OnClickListener {
                    // TERMS_INDEX and PRIVACY_INDEX select titles from about_array, which
                    // AboutItemActivity receives as its "title" extra.
                    openActivity(resources.getStringArray(R.array.about_array)[TERMS_INDEX])
                },
                clickCallbackSecond = View.OnClickListener {
                    openActivity(resources.getStringArray(R.array.about_array)[PRIVACY_INDEX])
                }
            )
        } catch (e: IOException) {
        }

    }

    private fun openActivity(title: String) {
        val intent = Intent(this, AboutItemActivity::class.java)
        intent.putExtra("title", title)
        startActivity(intent)
    }

    /**
     * With reminderCount 0, the first reminder fires tomorrow at 20:00 and repeats every two days.
     * With a count above 0, it fires tomorrow at a random time from 18:00 to 22:58 and repeats
     * daily. Seconds are kept from the current time.
     */
    private fun startAlarm() {
        val reminderCount = sharedPreferences.getInt("reminderCount", 0)
        var hours = 20
        var minutes = 0

        if (reminderCount > 0) {
            // Upper bounds are exclusive, so hours range over 18 to 22 and minutes over 0 to 58.
            hours = Random.nextInt(18, 23)
            minutes = Random.nextInt(0, 59)
        }

        val tomorrow = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            add(Calendar.DATE, 1)
            set(Calendar.HOUR_OF_DAY, hours)
            set(Calendar.MINUTE, minutes)
        }

        val alarmTime = tomorrow.timeInMillis

        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(this, AlarmReceiver::class.java)
        intent.putExtra("isPurchaseReminder", true)
        // The receiver gets isNewUser as known at stop time, which is still the default true if
        // getPurchaserInfo hasn't answered.
        intent.putExtra("isNewUser", isNewUser)

        val interval = if (reminderCount > 0) {
            AlarmManager.INTERVAL_DAY
        } else {
            AlarmManager.INTERVAL_DAY * 2
        }

        val pendingIntent =
            PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // An inexact repeat lets the system shift delivery, so the reminder may arrive somewhat
        // after the computed time.
        alarmManager.setInexactRepeating(
            AlarmManager.RTC_WAKEUP,
            alarmTime,
            interval,
            pendingIntent
        )
    }

    private fun getPurchaseInfo() {
        Purchases.sharedInstance.getPurchaserInfoWith(
            onError = {
            },
            onSuccess = {
                isNewUser = it.entitlements.all.isEmpty()
                Log.i("AnalyticsHelper", "getPurchaseInfo: $isNewUser")
            }
        )
    }

    private fun stopAlarm() {
        val intent = Intent(this, AlarmReceiver::class.java)
        intent.putExtra("isPurchaseReminder", true)
        // PendingIntent matching ignores extras and flags, so this finds the alarm startAlarm set
        // with request code 1 and the same receiver.
        val pendingIntent = PendingIntent.getBroadcast(this, 1, intent, 0)
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
    }

    companion object {
        private const val REMOTE_COHORT = "cohortV2"
        private const val COHORT_T1 = "cohort_t1"
        private const val COHORT_T2 = "cohort_t2"
        private const val EVENT_OPEN_COHORT_T1 = "cohort_t1_andrd"
        private const val EVENT_OPEN_COHORT_T2 = "cohort_t2_andrd"
        private const val EVENT_PURCHASE_WEEK_COHORT_T1 = "t1_1w_conv_andrd"
        private const val EVENT_PURCHASE_WEEK_COHORT_T2 = "t2_1w_conv_andrd"
        private const val EVENT_PURCHASE_MONTH_COHORT_T1 = "t1_1m_conv_andrd"
        private const val EVENT_PURCHASE_MONTH_COHORT_T2 = "t2_1m_conv_andrd"
        private const val EVENT_PURCHASE_YEAR_COHORT_T1 = "t1_1y_conv_andrd"
        private const val EVENT_PURCHASE_YEAR_COHORT_T2 = "t2_1y_conv_andrd"
        private const val EVENT_RESTORE_PURCHASE = "restore_purchases"
        /**
         * Positions in about_array: 1 for the terms title, 3 for the privacy title.
         */
        private const val TERMS_INDEX = 1
        private const val PRIVACY_INDEX = 3
    }
}
