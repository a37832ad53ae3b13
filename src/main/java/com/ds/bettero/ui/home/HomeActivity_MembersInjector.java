/*
 * Fills the viewModelFactory field of a HomeActivity: injectMembers takes a ViewModelFactory from
 * the provider given at construction and hands it to the static injectViewModelFactory, which
 * writes the field directly.
 */
package com.ds.bettero.ui.home;

import com.ds.bettero.di.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public HomeActivity_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new HomeActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // The provider is asked on every call, not once at construction.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(HomeActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
