/*
 * Checks that DataManager.signedUrl produces URLs the test server accepts, and that the server
 * refuses URLs whose path, expiry or signature do not match. It also checks that
 * GlideCacheHelper's cache key drops the query, so one image gets one cache entry however it was
 * signed.
 */
package com.ds.bettero.splash

import com.ds.bettero.TestSupport
import com.ds.bettero.standin.StandInServer
import com.ds.bettero.ui.helpers.DataManager
import com.ds.bettero.ui.helpers.GlideCacheHelper
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** DataManager signs content URLs as the CDN checks them; Glide caches an image once whatever its signature. */
@RunWith(RobolectricTestRunner::class)
class ContentUrlTest {
    private val server = TestSupport.server
    /**
     * An image path on the shared server, reached over loopback at its port.
     */
    private val image = "http://127.0.0.1:${server.port}/media/program_p2.png"

    @After
    fun tearDown() = TestSupport.closeDatabase()

    /**
     * Reads only the HTTP status and disconnects in finally, even if reading the status throws.
     */
    private fun status(url: String): Int =
        (URL(url).openConnection() as HttpURLConnection).run { try { responseCode } finally { disconnect() } }

    @Test
    fun signedUrlIsServedAndAnAlteredOrExpiredOneRefused() {
        val signed = DataManager().signedUrl(image).toString()
        // The signed URL returns the same bytes as the file the server serves from stubs.
        assertArrayEquals(File("stubs/server/media/program_p2.png").readBytes(), URL(signed).readBytes())

        // The bare URL without a signature is refused.
        assertEquals(403, status(image))
        // A different path under the same signature is refused, so the path is part of what is
        // signed.
        assertEquals(403, status(signed.replace("program_p2", "program_p3")))
        val expires = Regex("Expires=(\\d+)").find(signed)!!.groupValues[1].toLong()
        // Moving Expires an hour later while keeping the old signature is refused, so the expiry
        // is signed too.
        assertEquals(403, status(signed.replace("Expires=$expires", "Expires=${expires + 3600}")))
        val past = System.currentTimeMillis() / 1000 - 1
        // A correct signature for an expiry one second in the past is still refused.
        assertEquals(403, status("$image?Expires=$past&Signature=${StandInServer.sign(image, past)}"))
    }

    @Test
    fun glideCacheKeyLeavesTheSignatureOut() {
        val signed = GlideCacheHelper(DataManager().signedUrl(image).toString())
        val resigned = GlideCacheHelper("$image?Expires=1&Signature=00ff")
        // Both keys are the plain image URL, with no Expires or Signature query.
        assertEquals(image, signed.cacheKey)
        assertEquals(image, resigned.cacheKey)
    }
}
