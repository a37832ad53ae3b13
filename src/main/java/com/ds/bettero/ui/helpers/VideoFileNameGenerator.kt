/*
 * Names cached video files as the MD5 hash of the URL path, adding the path's short extension when
 * there is one. The host and query string never affect the name.
 */
package com.ds.bettero.ui.helpers

import android.net.Uri
import android.text.TextUtils

import com.danikula.videocache.ProxyCacheUtils
import com.danikula.videocache.file.FileNameGenerator

class VideoFileNameGenerator : FileNameGenerator{
    private val maxExtensionLength = 4

    override fun generate(url: String): String {
        val uri = Uri.parse(url)
        val path = uri.path
        val extension = getExtension(path ?: "")
        val name = ProxyCacheUtils.computeMD5(path)
        return if (TextUtils.isEmpty(extension)) name else "$name.$extension"
    }

    private fun getExtension(url: String): String {
        val dotIndex = url.lastIndexOf('.')
        val slashIndex = url.lastIndexOf('/')
        // For "/v/clip.mp4", dotIndex 7 gives 7+2+4=13, which is greater than the length 11, so
        // "mp4" is kept; a five-character extension fails this bound.
        return if (dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + maxExtensionLength > url.length) {
            url.substring(dotIndex + 1, url.length)
        } else ""
    }
}
