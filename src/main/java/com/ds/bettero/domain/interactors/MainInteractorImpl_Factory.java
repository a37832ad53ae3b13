/*
 * Builds MainInteractorImpl objects around a MainRepositoryImpl taken from a provider, creating a
 * new interactor on every get() call.
 */
package com.ds.bettero.domain.interactors;

import com.ds.bettero.domain.repositories.MainRepositoryImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainInteractorImpl_Factory implements Factory<MainInteractorImpl> {
  private final Provider<MainRepositoryImpl> repositoryProvider;

  public MainInteractorImpl_Factory(Provider<MainRepositoryImpl> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MainInteractorImpl get() {
    // A repository is requested from the provider each time, so whether interactors share one
    // depends on what that provider returns.
    return newInstance(repositoryProvider.get());
  }

  public static MainInteractorImpl_Factory create(
      Provider<MainRepositoryImpl> repositoryProvider) {
    return new MainInteractorImpl_Factory(repositoryProvider);
  }

  /**
   * Lets callers construct an interactor directly from a repository they already hold, without a
   * provider.
   */
  public static MainInteractorImpl newInstance(MainRepositoryImpl repository) {
    return new MainInteractorImpl(repository);
  }
}
