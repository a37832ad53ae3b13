// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config): defaults and activated values kept on the device, no server.
package com.google.firebase.remoteconfig

import android.content.Context
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.ktx.Firebase
import org.xmlpull.v1.XmlPullParser

/**
 * One instance per process (Firebase.remoteConfig). setDefaultsAsync reads a defaults xml
 * resource (<defaultsMap><entry><key>..</key><value>..</value></entry></defaultsMap>) from the
 * application's resources; there is no Remote Config server here, so fetchAndActivate fetches
 * nothing and the values activated before (see getString) and the defaults stay as they are.
 *
 * The resources come from the application context set by FirebaseAnalytics.getInstance(context)
 * (see [Firebase.appContext]); reading defaults before that throws, as the real SDK does when
 * Firebase was not started.
 */
class FirebaseRemoteConfig private constructor() {

    private var defaults: Map<String, String> = emptyMap()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()

    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        val context = checkNotNull(Firebase.appContext) {
            "Firebase is not started: FirebaseAnalytics.getInstance(context) has not been called"
        }
        val values = mutableMapOf<String, String>()
        val parser = context.resources.getXml(resourceId)
        var key: String? = null
        var value: String? = null
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && parser.name == "key") {
                key = parser.nextText()
            } else if (event == XmlPullParser.START_TAG && parser.name == "value") {
                value = parser.nextText()
            } else if (event == XmlPullParser.END_TAG && parser.name == "entry") {
                if (key != null) values[key] = value ?: ""
                key = null
                value = null
            }
            event = parser.next()
        }
        parser.close()
        defaults = values
        return Tasks.forResult(null)
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** Completes with false: nothing new was fetched, so nothing new was activated. */
    fun fetchAndActivate(): Task<Boolean> {
        Log.i(TAG, "fetchAndActivate: no server, the defaults stay active " +
                "(minimum fetch interval ${settings.minimumFetchIntervalInSeconds} s)")
        return Tasks.forResult(false)
    }

    /**
     * An activated value wins over the default. The values last fetched and activated are kept on
     * the device (SharedPreferences ACTIVATED_STATE), as the real SDK keeps them; only a fetch
     * from a server writes them, and there is none here.
     */
    fun getString(key: String): String =
        Firebase.appContext?.getSharedPreferences(ACTIVATED_STATE, Context.MODE_PRIVATE)
            ?.getString(key, null) ?: defaults[key] ?: ""

    companion object {
        /** SharedPreferences file of the activated values (see getString). */
        const val ACTIVATED_STATE = "firebase_remote_config_activated"
        private const val TAG = "FirebaseRemoteConfig"
        internal val instance = FirebaseRemoteConfig()
    }
}
