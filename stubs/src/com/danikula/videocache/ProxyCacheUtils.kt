// Stand-in for AndroidVideoCache's ProxyCacheUtils (com.danikula.videocache): the MD5 helper.
package com.danikula.videocache

import java.security.MessageDigest

object ProxyCacheUtils {
    /** Lowercase hex MD5 of the string's UTF-8 bytes. A null string is refused (NullPointerException). */
    @JvmStatic
    fun computeMD5(string: String?): String =
        MessageDigest.getInstance("MD5").digest(string!!.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
