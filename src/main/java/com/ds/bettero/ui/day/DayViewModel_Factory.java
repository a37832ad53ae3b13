/*
 * A Dagger Factory for DayViewModel, which needs no dependencies. create() hands out one shared
 * factory, and each get() builds a new view model.
 */
package com.ds.bettero.ui.day;

import dagger.internal.Factory;

public final class DayViewModel_Factory implements Factory<DayViewModel> {
  @Override
  public DayViewModel get() {
    return newInstance();
  }

  public static DayViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DayViewModel newInstance() {
    return new DayViewModel();
  }

  /**
   * The JVM initialises this holder on the first create() call, which makes INSTANCE lazy and
   * built only once.
   */
  private static final class InstanceHolder {
    private static final DayViewModel_Factory INSTANCE = new DayViewModel_Factory();
  }
}
