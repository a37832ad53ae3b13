// Stand-in for MRGS (ru.mail.mrgservice.MRGService, My.com's game services SDK): start-up is only logged.
package ru.mail.mrgservice

import android.content.Context
import android.os.Bundle
import android.util.Log

object MRGService {
    /** There is no MRGS service here: the start and its settings are logged and nothing is sent. */
    @JvmStatic
    fun service(
        context: Context,
        delegate: Any?,
        appId: String,
        secret: String,
        options: Bundle,
        extras: Bundle
    ) {
        Log.i("MRGService", "service: app $appId, options $options, extras $extras")
    }
}
