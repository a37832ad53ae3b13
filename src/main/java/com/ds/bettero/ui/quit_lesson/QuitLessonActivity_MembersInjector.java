/*
 * Writes a ViewModelFactory into a QuitLessonActivity's viewModelFactory field. create wraps a
 * Provider, and injectMembers pulls one factory from it per call before the static
 * injectViewModelFactory assigns it.
 */
package com.ds.bettero.ui.quit_lesson;

import com.ds.bettero.di.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QuitLessonActivity_MembersInjector implements MembersInjector<QuitLessonActivity> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public QuitLessonActivity_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<QuitLessonActivity> create(
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new QuitLessonActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(QuitLessonActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(QuitLessonActivity instance,
      ViewModelFactory viewModelFactory) {
    // The field is written directly, so it cannot be private in QuitLessonActivity; the static
    // form lets a caller inject a factory it already holds.
    instance.viewModelFactory = viewModelFactory;
  }
}
