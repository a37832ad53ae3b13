@file:JvmName("PreferenceHelperKt")

package com.ds.bettero.ui.helpers

/**
 * A compile-time constant, exposed to Java as PreferenceHelperKt.PREFS_NAME.
 */
const val PREFS_NAME = "bettero"
