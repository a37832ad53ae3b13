/*
 * Gives a CongratsSetActivity its viewModelFactory, drawn from the provider in injectMembers or
 * passed straight in through the static method the component uses.
 */
package com.ds.bettero.ui.congrats_set;

import com.ds.bettero.di.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CongratsSetActivity_MembersInjector implements MembersInjector<CongratsSetActivity> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public CongratsSetActivity_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CongratsSetActivity> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new CongratsSetActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CongratsSetActivity instance) {
    // The provider is asked again on every injection; no value is cached here.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(CongratsSetActivity instance,
      ViewModelFactory viewModelFactory) {
    // Writes the field directly, so it must stay non-private within this package, and a null
    // factory is stored as is.
    instance.viewModelFactory = viewModelFactory;
  }
}
