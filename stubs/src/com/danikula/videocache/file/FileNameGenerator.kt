// Stand-in for AndroidVideoCache's file name generator interface (com.danikula.videocache.file.FileNameGenerator).
package com.danikula.videocache.file

/** Names the cached copy of a URL inside the cache directory. */
interface FileNameGenerator {
    fun generate(url: String): String
}
