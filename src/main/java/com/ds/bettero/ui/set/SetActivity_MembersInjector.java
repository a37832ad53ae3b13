/*
 * Injects the viewModelFactory field of SetActivity. The provider given to create or the
 * constructor is queried once per injectMembers call, and the static injectViewModelFactory
 * assigns the result.
 */
package com.ds.bettero.ui.set;

import com.ds.bettero.di.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetActivity_MembersInjector implements MembersInjector<SetActivity> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public SetActivity_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<SetActivity> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new SetActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(SetActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(SetActivity instance,
      ViewModelFactory viewModelFactory) {
    // This is a direct field write, so SetActivity's field cannot be private.
    instance.viewModelFactory = viewModelFactory;
  }
}
