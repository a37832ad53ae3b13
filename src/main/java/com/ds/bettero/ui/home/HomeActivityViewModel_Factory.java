/*
 * Builds HomeActivityViewModel for Dagger: get and newInstance each return a new view model, and
 * create hands out one shared factory.
 */
package com.ds.bettero.ui.home;

import dagger.internal.Factory;

public final class HomeActivityViewModel_Factory implements Factory<HomeActivityViewModel> {
  @Override
  public HomeActivityViewModel get() {
    return newInstance();
  }

  public static HomeActivityViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HomeActivityViewModel newInstance() {
    return new HomeActivityViewModel();
  }

  private static final class InstanceHolder {
    private static final HomeActivityViewModel_Factory INSTANCE = new HomeActivityViewModel_Factory();
  }
}
