/*
 * Creates CongratsViewModel objects, which need no dependencies; create() returns one shared
 * factory, while get() and newInstance() make a new view model on each call.
 */
package com.ds.bettero.ui.congrats;

import dagger.internal.Factory;

public final class CongratsViewModel_Factory implements Factory<CongratsViewModel> {
  @Override
  public CongratsViewModel get() {
    return newInstance();
  }

  public static CongratsViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CongratsViewModel newInstance() {
    return new CongratsViewModel();
  }

  /**
   * The nested holder class is initialized, and the shared factory built, only on the first
   * create() call.
   */
  private static final class InstanceHolder {
    private static final CongratsViewModel_Factory INSTANCE = new CongratsViewModel_Factory();
  }
}
