/*
 * Shows one text chosen by the title extra. The title is compared with entries 0 to 3 of
 * about_array. The first two entries load bundled asset files. The third picks one of two
 * billing-terms assets from a Firebase Remote Config value. The fourth downloads text on a
 * coroutine. Each path writes into aboutItemTextId, and a title that matches no entry leaves that
 * view as the layout defines it. The download job is stored so onDestroy can cancel it.
 */
package com.ds.bettero.ui.about

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.ds.bettero.R
import com.ds.bettero.ui.helpers.DataManager
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AboutItemActivity : AppCompatActivity() {

    val TAG: String = AboutItemActivity::class.java.simpleName
    /**
     * Set only by loadTextFromUrl, so it stays null for the other entries.
     */
    private var job: Job? = null

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_item)

        // A missing extra is replaced so that the comparisons below receive a non-null String.
        val title = intent.getStringExtra("title") ?: ""
        toolbarSettings(title)

        // The branches follow positions 0 to 3 of about_array, so reordering that array resource
        // changes which content each title shows.
        if (title == resources.getStringArray(R.array.about_array)[0]) {
            loadText("about_the_app.txt")
        } else if (title == resources.getStringArray(R.array.about_array)[1]) {
            loadText("tos.txt")
        } else if (title == resources.getStringArray(R.array.about_array)[2]) {
            val remoteConfig = Firebase.remoteConfig
            val configSettings = remoteConfigSettings {
                // Allows a new fetch at most every 10 seconds.
                minimumFetchIntervalInSeconds = 10
            }
            // Values from R.xml.remote_config are used for any key that the fetched config lacks.
            remoteConfig.setDefaultsAsync(R.xml.remote_config)
            remoteConfig.setConfigSettingsAsync(configSettings)
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        // Only the exact value cohort_t1 selects billing_terms.txt, and any other
                        // value selects billing_terms_t2.txt.
                        val cohortValue = remoteConfig.getString("cohortV2")

                        // The billing terms shown depend on the remote-config cohort
                        val filename = if(cohortValue == "cohort_t1") {
                            "billing_terms.txt"
                        } else {
                            "billing_terms_t2.txt"
                        }
                        loadText(filename)
                    } else {
                        // When the fetch fails, only this toast appears and no billing text is
                        // loaded.
                        Toast.makeText(
                            this@AboutItemActivity,
                            "Fetch failed",
                            Toast.LENGTH_SHORT,
                        ).show()
                    }
                }
        } else if (title == resources.getStringArray(R.array.about_array)[3]) {
            loadTextFromUrl()
        }
    }

    override fun onDestroy() {
        // job is non-null only for the fourth entry; cancelling it stops the download coroutine
        // with the screen.
        job?.cancel()
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun toolbarSettings(title: String) {
        val toolbarTitle = findViewById<TextView>(R.id.aboutItemToolbarTitle)
        toolbarTitle.text = title
        setSupportActionBar(findViewById(R.id.aboutItemToolbar))
    }

    /**
     * Reads the whole asset into one string on the calling thread and shows it. An IOException,
     * such as a missing asset, leaves the view unchanged, and the finally block closes the reader
     * even when readText throws.
     */
    private fun loadText(filename: String) {
        var streamReader: BufferedReader? = null
        try {
            streamReader = assets.open(filename).bufferedReader()
            val text: String = streamReader.readText()
            findViewById<TextView>(R.id.aboutItemTextId).text = text
        } catch (e: IOException) {
        } finally {
            try {
                streamReader?.close()
            } catch (e: IOException) {
            }
        }
    }

    private fun loadTextFromUrl() {
        // HttpURLConnection blocks, so the reading runs on Dispatchers.IO and the view update is
        // posted back with runOnUiThread.
        job = lifecycleScope.launch(Dispatchers.IO) {
            val lines = ArrayList<String>()
            try {
                // DataManager builds the request address from the privacy_policy_url resource, and
                // its toString is used as the URL.
                val signedUrl = DataManager().signedUrl(getString(R.string.privacy_policy_url))
                val connection = URL(signedUrl.toString()).openConnection() as HttpURLConnection
                // 60000 ms limits only the connect phase to 60 seconds.
                connection.connectTimeout = 60000
                val reader = BufferedReader(InputStreamReader(connection.inputStream))
                while (true) {
                    val line = reader.readLine() ?: break
                    lines.add(line)
                }
                reader.close()
            } catch (e: Exception) {
                // Any failure is only logged, and lines read before a mid-stream failure are still
                // shown below.
                Log.d(TAG, e.toString())
            }
            runOnUiThread {
                // An empty list, whether from a failure or from an empty response, shows the
                // check_internet message instead.
                if (lines.isNotEmpty()) {
                    var text = ""
                    for (item in lines) {
                        // Each line gets a trailing newline, so lines "a" and "b" become "a\nb\n".
                        text += "$item\n"
                    }
                    findViewById<TextView>(R.id.aboutItemTextId).text = text
                } else {
                    findViewById<TextView>(R.id.aboutItemTextId).text = getString(R.string.check_internet)
                }
            }
        }
    }
}
