/*
 * Sets a CongratsActivity's viewModelFactory field, either from its provider through injectMembers
 * or directly through the static method that the component calls.
 */
package com.ds.bettero.ui.congrats;

import com.ds.bettero.di.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CongratsActivity_MembersInjector implements MembersInjector<CongratsActivity> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public CongratsActivity_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CongratsActivity> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new CongratsActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CongratsActivity instance) {
    // The provider is asked on every injection, so each activity gets whatever it returns at that
    // time.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(CongratsActivity instance,
      ViewModelFactory viewModelFactory) {
    // This is a plain field write, so viewModelFactory must stay visible within this package;
    // nothing here checks for null.
    instance.viewModelFactory = viewModelFactory;
  }
}
