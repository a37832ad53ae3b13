/*
 * Creates a new SetViewModel on each get through newInstance; create returns one lazily built
 * factory shared through InstanceHolder.
 */
package com.ds.bettero.ui.set;

import dagger.internal.Factory;

public final class SetViewModel_Factory implements Factory<SetViewModel> {
  @Override
  public SetViewModel get() {
    return newInstance();
  }

  public static SetViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SetViewModel newInstance() {
    return new SetViewModel();
  }

  private static final class InstanceHolder {
    private static final SetViewModel_Factory INSTANCE = new SetViewModel_Factory();
  }
}
