// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics): events are only logged locally.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.ktx.Firebase

/**
 * There is no analytics service here: each event and the user id are written to the log and
 * nothing is kept. getInstance is the app-wide start of Firebase in this app, so it also hands the
 * application context to the other Firebase stand-ins (see [Firebase.appContext]).
 */
class FirebaseAnalytics private constructor() {

    fun setUserId(id: String?) {
        Log.i(TAG, "setUserId: $id")
    }

    fun logEvent(name: String, params: Bundle?) {
        Log.i(TAG, "logEvent: $name $params")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics {
            Firebase.appContext = context.applicationContext
            return instance
        }
    }
}
