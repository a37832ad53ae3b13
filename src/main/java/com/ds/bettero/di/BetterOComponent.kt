/*
 * Declares the singleton-scoped Dagger component built from ViewModelModule. Each inject method
 * fills the @Inject members of one activity type, and that activity calls it with itself as the
 * argument. The Application enters the graph through the builder's withApplication, which must be
 * called before build so that any binding can depend on it.
 */
package com.ds.bettero.di

import android.app.Application
import com.ds.bettero.ui.congrats.CongratsActivity
import com.ds.bettero.ui.congrats_set.CongratsSetActivity
import com.ds.bettero.ui.day.DayActivity
import com.ds.bettero.ui.home.HomeActivity
import com.ds.bettero.ui.player.PlayerActivity
import com.ds.bettero.ui.pricing.PricingActivity
import com.ds.bettero.ui.program.ProgramActivity
import com.ds.bettero.ui.quit_lesson.QuitLessonActivity
import com.ds.bettero.ui.set.SetActivity
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [(ViewModelModule::class)])
interface BetterOComponent {

    fun inject(homeActivity: HomeActivity)

    fun injectSetActivity(setActivity: SetActivity)

    fun injectDayActivity(dayActivity: DayActivity)

    fun injectQuitLessonActivity(quitLessonActivity: QuitLessonActivity)

    fun injectCongratsActivity(congratsActivity: CongratsActivity)

    fun injectCongratsSetActivity(congratsSetActivity: CongratsSetActivity)

    fun injectProgramActivity(programActivity: ProgramActivity)

    fun injectPlayerActivity(playerActivity: PlayerActivity)

    fun injectPricingActivity(pricingActivity: PricingActivity)

    @Component.Builder
    interface Builder {

        @BindsInstance
        fun withApplication(application: Application): Builder

        fun build(): BetterOComponent
    }
}
