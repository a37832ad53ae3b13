/*
 * Checks the About list and the screens its entries open. The list has four rows in a fixed order,
 * and each row starts AboutItemActivity with its title. Three texts match bundled assets, and the
 * privacy policy depends on TestSupport.server. The billing text follows a cohort value in the
 * remote config's activated preferences, and with the server stopped the policy screen shows the
 * check-internet message.
 */
package com.ds.bettero.about

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ds.bettero.R
import com.ds.bettero.TestSupport
import com.ds.bettero.TestSupport.waitUntil
import com.ds.bettero.home.Home
import com.ds.bettero.home.Home.app
import com.ds.bettero.home.Home.row
import com.ds.bettero.home.Home.tap
import com.ds.bettero.home.Home.view
import com.ds.bettero.ui.about.AboutActivity
import com.ds.bettero.ui.about.AboutItemActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    private val titles = listOf("About the app", "Terms of Service", "Billing terms", "Privacy Policy")

    @Before
    fun setUp() = Home.start()

    @After
    fun tearDown() = TestSupport.closeDatabase()

    private fun asset(name: String) = app.assets.open(name).bufferedReader().readText()

    /** The text AboutItemActivity shows once it has loaded, opened with [intent]. */
    private fun shown(intent: Intent, done: (String) -> Boolean = { it.isNotEmpty() }): String {
        // Sets up the activity from the intent and checks that the toolbar shows the intent's
        // title, then polls until done accepts the body text. The default accepts any non-empty
        // text, so an empty view counts as still loading.
        val item = Robolectric.buildActivity(AboutItemActivity::class.java, intent).setup().get()
        assertEquals(intent.getStringExtra("title"), item.view<TextView>(R.id.aboutItemToolbarTitle).text.toString())
        waitUntil("text") { done(item.view<TextView>(R.id.aboutItemTextId).text.toString()) }
        return item.view<TextView>(R.id.aboutItemTextId).text.toString()
    }

    @Test
    fun eachAboutRowOpensItsText() {
        // Reading the lazy property starts the server before the activity begins loading.
        TestSupport.server
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val rows = about.view<RecyclerView>(R.id.aboutRV)
        // Rows bind asynchronously, so the test waits for all four children before reading titles.
        waitUntil("rows") { rows.childCount == 4 }
        assertEquals(titles, (0..3).map { rows.row(it).view<TextView>(R.id.aboutItemTitleId).text.toString() })
        // Each tap starts one activity, and nextStartedActivity takes them from the queue in
        // order, so opened lines up with titles.
        val opened = (0..3).map { rows.tap(it); shadowOf(about).nextStartedActivity }
        assertEquals(titles, opened.map { it.getStringExtra("title") })

        // readLines drops line endings, so a newline is added back after every line, the last one
        // included, to match the text as shown.
        val policy = File("stubs/server/privacy_policy.html").readLines().joinToString("") { "$it\n" }
        assertEquals(listOf(asset("about_the_app.txt"), asset("tos.txt"), asset("billing_terms.txt"), policy), opened.map { shown(it) })
    }

    @Test
    fun billingTermsFollowTheCohort() {
        // commit writes synchronously, so cohort_t2 is stored before the activity reads it and the
        // expected text is billing_terms_t2.txt.
        app.getSharedPreferences(FirebaseRemoteConfig.ACTIVATED_STATE, Context.MODE_PRIVATE).edit().putString("cohortV2", "cohort_t2").commit()
        assertEquals(asset("billing_terms_t2.txt"), shown(Intent(app, AboutItemActivity::class.java).putExtra("title", "Billing terms")))
    }

    @Test
    fun privacyPolicyOutOfReachShowsCheckInternet() {
        // Stopping the server makes the policy load fail. finally restarts it because every test
        // in the process shares the one lazily started server.
        TestSupport.server.stop()
        try {
            val text = shown(Intent(app, AboutItemActivity::class.java).putExtra("title", "Privacy Policy"))
            assertEquals(app.getString(R.string.check_internet), text)
        } finally {
            TestSupport.server.start()
        }
    }
}
