/*
 * Sets up app-wide services when the process starts and keeps a lazily built video caching proxy.
 * In onCreate, analytics and MRGSHelper start only when the consent flag is set; the user id comes
 * from preferences or, on a first launch, from AppsFlyer. The database helper, the Dagger
 * component and Amplify with its API plugin are then set up in that order.
 */
package com.ds.bettero

import android.app.Application
import android.content.Context
import android.util.Log
import com.amplifyframework.AmplifyException
import com.amplifyframework.api.aws.AWSApiPlugin
import com.amplifyframework.core.Amplify
import com.appsflyer.AppsFlyerLib
import com.danikula.videocache.HttpProxyCacheServer
import com.ds.bettero.di.BetterOComponent
import com.ds.bettero.di.DaggerBetterOComponent
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.domain.DbHelper
import com.ds.bettero.domain.MRGSHelper
import com.ds.bettero.ui.helpers.PreferenceHelper
import com.ds.bettero.ui.helpers.VideoFileNameGenerator
import com.ds.bettero.ui.helpers.getPreferences

class BetterOApplication : Application() {
    /**
     * Stays null if the builder chain's withApplication returns null, so callers must handle a
     * missing component.
     */
    var appComponent: BetterOComponent? = null
        private set
    private var proxy: HttpProxyCacheServer? = null
    private lateinit var prefs: PreferenceHelper
    private var userId = ""

    // The video cache proxy is created once and shared through the application instance
    fun getProxy(context: Context): HttpProxyCacheServer {
        // Going through applicationContext means any Context resolves to the one application
        // object, so every caller shares one proxy.
        val app: BetterOApplication = context.applicationContext as BetterOApplication
        // The first call builds the proxy and stores it; later calls return the stored one.
        return app.proxy ?: app.newProxy().also { app.proxy = it }
    }

    private fun newProxy(): HttpProxyCacheServer {
        return HttpProxyCacheServer.Builder(this)
            .fileNameGenerator(VideoFileNameGenerator())
            .build()
    }

    override fun onCreate() {
        super.onCreate()

        prefs = getPreferences()
        // Without consent, no analytics are started and no user id is read or sent to MRGSHelper.
        if (prefs.isAgreeWithGDPR) {
            AnalyticsHelper.initialize(this)
            // A null or empty stored id marks a first launch: it sends first_launch and saves the
            // AppsFlyer UID, so later starts take the else branch and send app_start.
            if (prefs.userId.isNullOrEmpty()) {
                userId = AppsFlyerLib.getInstance().getAppsFlyerUID(this)
                AnalyticsHelper.sendEvent("first_launch")
                Log.i("PricingRevenueCat", "fromAppsFlyer: $userId")
                prefs.userId = userId
            } else {
                userId = prefs.userId.toString()
                AnalyticsHelper.sendEvent("app_start")
                Log.i("PricingRevenueCat", "fromShared: $userId")
            }
            Log.i("PricingRevenueCat", "initializeApp: $userId")
            MRGSHelper.initialize(this, userId)
        }
        // This runs whether or not consent was given.
        DbHelper.initialize(this)
        appComponent =
            DaggerBetterOComponent.builder()
                .withApplication(this)
                ?.build()
        // A failure to configure Amplify is only logged, and startup goes on without it.
        try {
            Amplify.addPlugin(AWSApiPlugin())
            Amplify.configure(this.applicationContext)
        } catch (error: AmplifyException) {
            Log.e("BetterOApp", "Could not initialize Amplify", error)
        }
    }
}
