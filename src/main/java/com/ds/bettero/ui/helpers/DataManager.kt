package com.ds.bettero.ui.helpers

import java.net.URL
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class DataManager {

    /**
     * Signs a content URL as the CDN expects: Expires (unix seconds, an hour from now) and
     * Signature (hex HmacSHA256 of "<url>\n<expires>" with the shared key) are appended.
     */
    fun signedUrl(url: String): URL {
        val expires = System.currentTimeMillis() / 1000 + 3600
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(SIGNING_KEY.toByteArray(), "HmacSHA256"))
        val signature = mac.doFinal("$url\n$expires".toByteArray())
            .joinToString("") { "%02x".format(it) }
        val separator = if (url.contains("?")) "&" else "?"
        return URL("$url${separator}Expires=$expires&Signature=$signature")
    }

    companion object {
        const val SIGNING_KEY = "bettero-cdn-signing-key"
    }
}
