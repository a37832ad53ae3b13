package com.ds.bettero

import android.os.Looper
import com.ds.bettero.data.db.AppDatabase
import com.ds.bettero.standin.StandInServer
import com.facebook.FacebookSdk
import com.facebook.internal.FacebookInitProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Shared by the tests: the stand-in servers (started once, on the port the app's settings name),
 * a database per test, and waiting for the app's background work.
 */
object TestSupport {
    val server: StandInServer by lazy { StandInServer().apply { start() } }

    /**
     * A device starts the manifest's content providers before the app; Robolectric starts none.
     * Facebook's FacebookInitProvider initialises its SDK, which AnalyticsHelper.initialize needs.
     */
    fun startProviders() {
        if (!FacebookSdk.isInitialized()) Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    }

    /** Robolectric gives each test a new app and files, but the database instance is static. */
    fun closeDatabase() {
        AppDatabase.INSTANCE?.close()
        AppDatabase.INSTANCE = null
    }

    /** Runs the main looper while background threads work, until [done] holds (fails after 10 s). */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 10_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }
}
