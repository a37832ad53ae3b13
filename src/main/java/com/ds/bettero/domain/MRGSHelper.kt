/*
 * Starts the MRGService SDK with its debug option off. The SDK receives a nested MyTracker
 * configuration in which the tracker key and the enable and debug flags are stored as strings
 * rather than booleans.
 */
package com.ds.bettero.domain

import android.app.Application
import android.os.Bundle
import ru.mail.mrgservice.MRGService

object MRGSHelper {
    private const val CLIENT_SECRET = "MRGS_CLIENT_SECRET"
    private const val MRGS_APP_ID = "MRGS_APP_ID"
    private const val MY_TRACKER_SDK_KEY = "MY_TRACKER_SDK_KEY"

    fun initialize(application: Application, userId: String?) {
        val options = Bundle()
        options.putBoolean("debug", false)

        val tracker = Bundle()
        tracker.putString("appId", MY_TRACKER_SDK_KEY)
        tracker.putString("enable", "true")
        tracker.putString("debug", "false")

        val extras = Bundle()
        // The tracker bundle goes into extras under the "MyTracker" key. options carries only the
        // SDK's own boolean debug flag.
        extras.putBundle("MyTracker", tracker)

        MRGService.service(
            application,
            null,
            MRGS_APP_ID,
            CLIENT_SECRET,
            options,
            extras
        )
    }
}
