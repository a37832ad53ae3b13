/*
 * Wraps this context's private PREFS_NAME shared preferences in a PreferenceHelperImpl.
 */
package com.ds.bettero.ui.helpers

import android.content.Context

fun Context.getPreferences(): PreferenceHelperImpl {
    val preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    return PreferenceHelperImpl(preferences)
}
