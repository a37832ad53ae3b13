package com.ds.bettero.home

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.TestSupport
import com.ds.bettero.TestSupport.waitUntil
import com.ds.bettero.data.db.AppDatabase
import com.ds.bettero.data.entities.ProfileEntity
import com.ds.bettero.domain.AnalyticsHelper
import com.ds.bettero.domain.DbHelper
import com.ds.bettero.domain.RevenueCatHelper
import com.ds.bettero.ui.helpers.getPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the screens behind the paywall find: a consented user's services, user id and profile. */
object Home {
    const val USER = "user-7"
    val app: Application get() = RuntimeEnvironment.getApplication()
    val db get() = AppDatabase.getAppDataBase(app)!!

    /** As a start after consent: analytics and RevenueCat up, the user id stored, the profile in Room. */
    fun start(age: Int? = 30, goal: String? = null) {
        TestSupport.startProviders()
        AnalyticsHelper.initialize(app)
        FirebaseAnalytics.getInstance(app) // Firebase starts once per process: give it this test's app
        app.getPreferences().userId = USER
        DbHelper.initialize(app)
        RevenueCatHelper.initialize(app, USER)
        io { db.profileDao().insertProfile(ProfileEntity(id = USER, age = age, goal = goal)).blockingAwait() }
    }

    fun profile(): ProfileEntity = db.profileDao().getProfile().subscribeOn(Schedulers.io()).blockingGet()

    fun io(action: () -> Unit) = Completable.fromAction(action).subscribeOn(Schedulers.io()).blockingAwait()

    fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!
    fun <T : View> View.view(id: Int): T = findViewById<T>(id)!!

    fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    /** A finger's tap on the visible part of the row at [position], apart in time from the one before. */
    fun RecyclerView.tap(position: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        scrollToPosition(position)
        waitUntil("row $position in view") { findViewHolderForAdapterPosition(position)?.itemView?.let { it.top >= 0 && it.bottom <= height } == true }
        val row = row(position)
        val x = (row.left.coerceAtLeast(0) + row.right.coerceAtMost(width)) / 2f
        val y = (row.top.coerceAtLeast(0) + row.bottom.coerceAtMost(height)) / 2f
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
