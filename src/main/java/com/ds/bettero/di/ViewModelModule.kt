/*
 * Collects each screen's ViewModel implementation into one Dagger multibound map keyed by
 * ViewModel class, through ViewModelKey and @IntoMap. A component using this module can inject
 * Map<Class<out ViewModel>, ViewModel> or a Provider-valued variant, and a factory can look up by
 * class the ViewModel it needs. Dagger rejects two bindings with the same key at compile time, so
 * each class may appear only once.
 */
package com.ds.bettero.di

import androidx.lifecycle.ViewModel
import com.ds.bettero.ui.congrats.CongratsViewModel
import com.ds.bettero.ui.day.DayViewModel
import com.ds.bettero.ui.home.HomeActivityViewModel
import com.ds.bettero.ui.player.PlayerViewModel
import com.ds.bettero.ui.program.ProgramViewModel
import com.ds.bettero.ui.quit_lesson.QuitLessonViewModel
import com.ds.bettero.ui.set.SetViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelModule {

    @Binds
    @IntoMap
    @ViewModelKey(HomeActivityViewModel::class)
    abstract fun homeViewModel(userViewModel: HomeActivityViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(DayViewModel::class)
    abstract fun dayViewModel(dayActivityViewModel: DayViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CongratsViewModel::class)
    abstract fun congratsViewModel(congratsViewModel: CongratsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(QuitLessonViewModel::class)
    abstract fun quitViewModel(quitLessonViewModel: QuitLessonViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ProgramViewModel::class)
    abstract fun programViewModel(programViewModel: ProgramViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SetViewModel::class)
    abstract fun setViewModel(setViewModel: SetViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(PlayerViewModel::class)
    abstract fun playerViewModel(playerViewModel: PlayerViewModel): ViewModel

}
