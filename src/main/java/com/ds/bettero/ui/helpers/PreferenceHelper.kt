/*
 * Declares access to SharedPreferences, clearing them, and a stored user id and GDPR flag.
 */
package com.ds.bettero.ui.helpers

import android.content.SharedPreferences

const val PREFS_NAME = "bettero"

interface PreferenceHelper {
    fun getSharedPreferences(): SharedPreferences
    fun clearAll()
    var userId: String?
    var isAgreeWithGDPR: Boolean
}
