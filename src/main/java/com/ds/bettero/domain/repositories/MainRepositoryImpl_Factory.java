/*
 * Builds a new MainRepositoryImpl on each get() call, passing it the ApiInterface obtained from
 * the injected provider at that moment.
 */
package com.ds.bettero.domain.repositories;

import com.ds.bettero.domain.retrofit.ApiInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainRepositoryImpl_Factory implements Factory<MainRepositoryImpl> {
  private final Provider<ApiInterface> apiProvider;

  public MainRepositoryImpl_Factory(Provider<ApiInterface> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public MainRepositoryImpl get() {
    return newInstance(apiProvider.get());
  }

  public static MainRepositoryImpl_Factory create(Provider<ApiInterface> apiProvider) {
    return new MainRepositoryImpl_Factory(apiProvider);
  }

  /**
   * Static path for when an ApiInterface is already at hand, skipping the provider entirely.
   */
  public static MainRepositoryImpl newInstance(ApiInterface api) {
    return new MainRepositoryImpl(api);
  }
}
