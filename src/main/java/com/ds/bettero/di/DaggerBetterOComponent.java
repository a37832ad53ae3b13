/*
 * Wires view-model factories into the app's activities. Each public inject method hands off to a
 * private helper, which builds a new ViewModelFactory over a freshly assembled map from view-model
 * class to provider. The helper then stores that factory in the activity through the activity's
 * members injector. The component keeps no fields, so nothing is shared between injections. The
 * nested Builder only records the Application and passes it to the constructor on build().
 */
package com.ds.bettero.di;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.ds.bettero.ui.congrats.CongratsActivity;
import com.ds.bettero.ui.congrats.CongratsActivity_MembersInjector;
import com.ds.bettero.ui.congrats.CongratsViewModel;
import com.ds.bettero.ui.congrats.CongratsViewModel_Factory;
import com.ds.bettero.ui.congrats_set.CongratsSetActivity;
import com.ds.bettero.ui.congrats_set.CongratsSetActivity_MembersInjector;
import com.ds.bettero.ui.day.DayActivity;
import com.ds.bettero.ui.day.DayActivity_MembersInjector;
import com.ds.bettero.ui.day.DayViewModel;
import com.ds.bettero.ui.day.DayViewModel_Factory;
import com.ds.bettero.ui.home.HomeActivity;
import com.ds.bettero.ui.home.HomeActivityViewModel;
import com.ds.bettero.ui.home.HomeActivityViewModel_Factory;
import com.ds.bettero.ui.home.HomeActivity_MembersInjector;
import com.ds.bettero.ui.player.PlayerActivity;
import com.ds.bettero.ui.player.PlayerActivity_MembersInjector;
import com.ds.bettero.ui.player.PlayerViewModel;
import com.ds.bettero.ui.player.PlayerViewModel_Factory;
import com.ds.bettero.ui.pricing.PricingActivity;
import com.ds.bettero.ui.program.ProgramActivity;
import com.ds.bettero.ui.program.ProgramActivity_MembersInjector;
import com.ds.bettero.ui.program.ProgramViewModel;
import com.ds.bettero.ui.program.ProgramViewModel_Factory;
import com.ds.bettero.ui.quit_lesson.QuitLessonActivity;
import com.ds.bettero.ui.quit_lesson.QuitLessonActivity_MembersInjector;
import com.ds.bettero.ui.quit_lesson.QuitLessonViewModel;
import com.ds.bettero.ui.quit_lesson.QuitLessonViewModel_Factory;
import com.ds.bettero.ui.set.SetActivity;
import com.ds.bettero.ui.set.SetActivity_MembersInjector;
import com.ds.bettero.ui.set.SetViewModel;
import com.ds.bettero.ui.set.SetViewModel_Factory;

import dagger.internal.MapBuilder;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerBetterOComponent implements BetterOComponent {
  /**
   * The Application argument is accepted but not stored, so the component carries no state.
   */
  private DaggerBetterOComponent(Application withApplicationParam) {

  }

  /**
   * Callers go through builder(), optionally withApplication(), then build() to obtain a
   * component.
   */
  public static BetterOComponent.Builder builder() {
    return new DaggerBetterOComponent.Builder();
  }

  private Map<Class<? extends ViewModel>, Provider<ViewModel>>
      getMapOfClassOfAndProviderOfViewModel() {
    // The map is rebuilt on every call, so each ViewModelFactory gets its own map of seven
    // entries, matching the size given to newMapBuilder. The raw cast turns the raw Provider
    // values into Provider<ViewModel>, which holds because each value is a Dagger Factory, itself
    // a Provider, for the class it is keyed under.
    return (Map) MapBuilder.<Class<? extends ViewModel>, Provider>newMapBuilder(7)
      .put(HomeActivityViewModel.class, HomeActivityViewModel_Factory.create())
      .put(ProgramViewModel.class, ProgramViewModel_Factory.create())
      .put(SetViewModel.class, SetViewModel_Factory.create())
      .put(DayViewModel.class, DayViewModel_Factory.create())
      .put(PlayerViewModel.class, PlayerViewModel_Factory.create())
      .put(CongratsViewModel.class, CongratsViewModel_Factory.create())
      .put(QuitLessonViewModel.class, QuitLessonViewModel_Factory.create())
      .build();
  }

  /**
   * A new ViewModelFactory is made per call rather than reused, so two activities injected one
   * after another never share a factory instance.
   */
  private ViewModelFactory getViewModelFactory() {
    return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
  }

  /**
   * Each public inject method below forwards to a private helper; the helpers return the instance,
   * but these overrides discard it.
   */
  @Override
  public void inject(HomeActivity homeActivity) {
    injectHomeActivity(homeActivity);
  }

  @Override
  public void injectProgramActivity(ProgramActivity programActivity) {
    injectProgramActivity2(programActivity);
  }

  @Override
  public void injectSetActivity(SetActivity setActivity) {
    injectSetActivity2(setActivity);
  }

  @Override
  public void injectDayActivity(DayActivity dayActivity) {
    injectDayActivity2(dayActivity);
  }

  @Override
  public void injectPlayerActivity(PlayerActivity playerActivity) {
    injectPlayerActivity2(playerActivity);
  }

  @Override
  public void injectCongratsActivity(CongratsActivity congratsActivity) {
    injectCongratsActivity2(congratsActivity);
  }

  @Override
  public void injectCongratsSetActivity(CongratsSetActivity congratsSetActivity) {
    injectCongratsSetActivity2(congratsSetActivity);
  }

  @Override
  public void injectQuitLessonActivity(QuitLessonActivity quitLessonActivity) {
    injectQuitLessonActivity2(quitLessonActivity);
  }

  @Override
  public void injectPricingActivity(PricingActivity pricingActivity) {
  }

  /**
   * Sets the activity's viewModelFactory through the injector's static method directly, so no
   * Provider or MembersInjector object is created.
   */
  private HomeActivity injectHomeActivity(HomeActivity instance) {
    HomeActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    return instance;
  }

  /**
   * Same path as HomeActivity, with a separate ViewModelFactory built for this call.
   */
  private ProgramActivity injectProgramActivity2(ProgramActivity instance) {
    ProgramActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    return instance;
  }

  private SetActivity injectSetActivity2(SetActivity instance) {
    SetActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    return instance;
  }

  private DayActivity injectDayActivity2(DayActivity instance) {
    DayActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    return instance;
  }

  private PlayerActivity injectPlayerActivity2(PlayerActivity instance) {
    PlayerActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    return instance;
  }

  private CongratsActivity injectCongratsActivity2(CongratsActivity instance) {
    CongratsActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    return instance;
  }

  private CongratsSetActivity injectCongratsSetActivity2(CongratsSetActivity instance) {
    CongratsSetActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    return instance;
  }

  /**
   * Like the other helpers, this reads nothing from the component except the freshly built map of
   * seven view-model providers.
   */
  private QuitLessonActivity injectQuitLessonActivity2(QuitLessonActivity instance) {
    QuitLessonActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
    return instance;
  }

  /**
   * Holds the Application between withApplication() and build(); if build() is called without
   * withApplication(), null is passed on.
   */
  private static final class Builder implements BetterOComponent.Builder {
    private Application withApplication;

    @Override
    public DaggerBetterOComponent.Builder withApplication(Application application) {
      this.withApplication = application;
      return this;
    }

    @Override
    public BetterOComponent build() {
      return new DaggerBetterOComponent(withApplication);
    }
  }
}
