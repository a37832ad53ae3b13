/*
 * Fills the viewModelFactory field of a ProgramActivity. injectMembers takes one factory from the
 * held Provider and hands it to the static injectViewModelFactory, which writes the field
 * directly.
 */
package com.ds.bettero.ui.program;

import com.ds.bettero.di.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProgramActivity_MembersInjector implements MembersInjector<ProgramActivity> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ProgramActivity_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ProgramActivity> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ProgramActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ProgramActivity instance) {
    // get() runs on every injection, so whether activities share one factory depends on how the
    // provider was bound.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ProgramActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
