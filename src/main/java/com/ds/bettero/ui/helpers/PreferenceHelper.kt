package com.ds.bettero.ui.helpers

import android.content.SharedPreferences

interface PreferenceHelper {
    fun getSharedPreferences(): SharedPreferences
    fun clearAll()
    var userId: String?
    var isAgreeWithGDPR: Boolean
}
