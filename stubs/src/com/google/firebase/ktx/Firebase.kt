// Stand-in for Firebase's Kotlin entry point (com.google.firebase:firebase-common-ktx's Firebase object).
package com.google.firebase.ktx

import android.content.Context

/**
 * The object the ktx extensions (Firebase.remoteConfig) hang on. The real SDK takes the
 * application context from FirebaseApp's start-up provider; here there is none, so the context is
 * the one the app's own start of Firebase passes in: FirebaseAnalytics.getInstance(context), which
 * AnalyticsHelper.initialize calls once consent is given, before any screen reads remote config.
 */
object Firebase {
    internal var appContext: Context? = null
}
