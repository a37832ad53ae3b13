/*
 * Dagger's MembersInjector for PlayerActivity. Each injectMembers call takes a ViewModelFactory
 * from the provider and assigns it, through the static injectViewModelFactory, to the activity's
 * viewModelFactory field.
 */
package com.ds.bettero.ui.player;

import com.ds.bettero.di.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlayerActivity_MembersInjector implements MembersInjector<PlayerActivity> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public PlayerActivity_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<PlayerActivity> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new PlayerActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(PlayerActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(PlayerActivity instance,
      ViewModelFactory viewModelFactory) {
    // A plain field write, so the field cannot be private, and it stays unset until injection has
    // run.
    instance.viewModelFactory = viewModelFactory;
  }
}
