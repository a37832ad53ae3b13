/*
 * Keeps the user id and the GDPR consent flag in the supplied SharedPreferences under fixed keys.
 * Setters write through apply(), so later reads see the new value at once while the disk write
 * finishes in the background.
 */
package com.ds.bettero.ui.helpers

import android.content.SharedPreferences

class PreferenceHelperImpl(private val prefs: SharedPreferences) : PreferenceHelper {

    companion object {
        const val userIDPrefs = "userId"
        const val isAgreeWithGDPRPrefs = "isAgreeWithGDPRPrefs"
    }

    override fun getSharedPreferences(): SharedPreferences {
        return prefs
    }

    override fun clearAll() {
        // Clears every key in this preferences file, not only the two below, so userId reads back
        // as null and isAgreeWithGDPR as false.
        prefs.edit().clear().apply()
    }

    override var userId: String?
        get() = prefs.getString(userIDPrefs, null)
        set(value) {
            prefs.edit().putString(userIDPrefs, value).apply()
        }

    override var isAgreeWithGDPR: Boolean
        get() = prefs.getBoolean(isAgreeWithGDPRPrefs, false)
        set(value) {
            prefs.edit().putBoolean(isAgreeWithGDPRPrefs, value).apply()
        }
}
