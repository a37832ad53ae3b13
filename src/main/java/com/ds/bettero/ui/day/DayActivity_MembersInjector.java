/*
 * Dagger's MembersInjector for DayActivity. injectMembers asks the provider for a ViewModelFactory
 * on each call and assigns it to the activity's viewModelFactory field through the static
 * injectViewModelFactory.
 */
package com.ds.bettero.ui.day;

import com.ds.bettero.di.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DayActivity_MembersInjector implements MembersInjector<DayActivity> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public DayActivity_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<DayActivity> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new DayActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(DayActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(DayActivity instance,
      ViewModelFactory viewModelFactory) {
    // A direct field write, so viewModelFactory must stay visible to this package; the activity
    // can use it only after injection has run.
    instance.viewModelFactory = viewModelFactory;
  }
}
