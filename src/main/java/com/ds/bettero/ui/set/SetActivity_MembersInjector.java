package com.ds.bettero.ui.set;

import com.ds.bettero.di.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetActivity_MembersInjector implements MembersInjector<SetActivity> {
  private final Provider<ViewModelFactory> viewMOdelFactoryProvider;

  public SetActivity_MembersInjector(
      Provider<ViewModelFactory> viewMOdelFactoryProvider) {
    this.viewMOdelFactoryProvider = viewMOdelFactoryProvider;
  }

  public static MembersInjector<SetActivity> create(
      Provider<ViewModelFactory> viewMOdelFactoryProvider) {
    return new SetActivity_MembersInjector(viewMOdelFactoryProvider);
  }

  @Override
  public void injectMembers(SetActivity instance) {
    injectViewMOdelFactory(instance, viewMOdelFactoryProvider.get());
  }

  public static void injectViewMOdelFactory(SetActivity instance,
      ViewModelFactory viewMOdelFactory) {
    instance.viewMOdelFactory = viewMOdelFactory;
  }
}
