/*
 * Keeps one process-wide DatabaseRepository bound to the user id saved in shared preferences.
 * initialize must run before getDatabaseRepository, which otherwise throws
 * UninitializedPropertyAccessException.
 */
package com.ds.bettero.domain

import android.app.Application
import android.content.Context
import com.ds.bettero.domain.repositories.DatabaseRepository
import com.ds.bettero.ui.helpers.PREFS_NAME
import com.ds.bettero.ui.helpers.PreferenceHelperImpl

object DbHelper {
    private lateinit var dataBaseRepository: DatabaseRepository

    fun initialize(application: Application) {
        val userId = application.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        ).getString(PreferenceHelperImpl.userIDPrefs, "")
        // Calling initialize again replaces the repository. Callers that already hold the previous
        // instance keep its user id.
        dataBaseRepository = DatabaseRepository(application, userId)
    }

    fun getDatabaseRepository(): DatabaseRepository {
        return dataBaseRepository
    }
}
