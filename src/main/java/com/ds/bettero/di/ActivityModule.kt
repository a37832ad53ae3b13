/*
 * Supplies HomeActivityViewModel through ViewModelProvider(activity), so the instance is tied to
 * that HomeActivity and is returned again for it after configuration changes.
 */
package com.ds.bettero.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ds.bettero.ui.home.HomeActivity
import com.ds.bettero.ui.home.HomeActivityViewModel
import dagger.Module
import dagger.Provides

@Module
class ActivityModule {

    @Provides
    fun productViewModel(
        activity: HomeActivity
    ): HomeActivityViewModel  {
        return ViewModelProvider(activity).get(HomeActivityViewModel::class.java)
    }

}
