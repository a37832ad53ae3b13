// Stand-in for AndroidVideoCache (com.danikula.videocache.HttpProxyCacheServer): a file cache, no local proxy.
package com.danikula.videocache

import android.content.Context
import android.util.Log
import com.danikula.videocache.file.FileNameGenerator
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import java.util.concurrent.Executors

/**
 * getProxyUrl answers the file:// URL of the cached copy when there is one; otherwise it answers
 * the URL itself, so the player streams it, and downloads it in the background into the cache
 * directory (a temporary file renamed when complete) under the name the FileNameGenerator gives.
 */
class HttpProxyCacheServer private constructor(
    private val cacheDirectory: File,
    private val fileNameGenerator: FileNameGenerator
) {
    private val downloading = Collections.synchronizedSet(mutableSetOf<String>())
    private val executor = Executors.newSingleThreadExecutor { task ->
        Thread(task, "video-cache").apply { isDaemon = true }
    }

    fun getProxyUrl(url: String): String {
        val file = File(cacheDirectory, fileNameGenerator.generate(url))
        if (file.exists()) {
            return "file://" + file.absolutePath
        }
        if (downloading.add(file.name)) {
            executor.execute { download(url, file) }
        }
        return url
    }

    private fun download(url: String, file: File) {
        val temp = File(cacheDirectory, file.name + ".download")
        try {
            cacheDirectory.mkdirs()
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw IllegalStateException("HTTP ${connection.responseCode}")
                }
                connection.inputStream.use { input ->
                    temp.outputStream().use { output -> input.copyTo(output) }
                }
            } finally {
                connection.disconnect()
            }
            if (!temp.renameTo(file)) {
                throw IllegalStateException("cannot rename $temp to $file")
            }
            Log.i(TAG, "cached $url as $file")
        } catch (e: Exception) {
            temp.delete()
            Log.e(TAG, "caching $url failed", e)
        } finally {
            downloading.remove(file.name)
        }
    }

    class Builder(context: Context) {
        private val cacheDirectory = File(context.applicationContext.cacheDir, "video-cache")
        private var fileNameGenerator: FileNameGenerator? = null

        fun fileNameGenerator(fileNameGenerator: FileNameGenerator): Builder {
            this.fileNameGenerator = fileNameGenerator
            return this
        }

        fun build() = HttpProxyCacheServer(
            cacheDirectory,
            checkNotNull(fileNameGenerator) { "fileNameGenerator is not set" }
        )
    }

    companion object {
        private const val TAG = "HttpProxyCacheServer"
    }
}
