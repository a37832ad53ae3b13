/*
 * Builds ProgramViewModel objects with the no-argument constructor. get returns a new one each
 * call, while create returns one factory kept lazily in InstanceHolder.
 */
package com.ds.bettero.ui.program;

import dagger.internal.Factory;

public final class ProgramViewModel_Factory implements Factory<ProgramViewModel> {
  @Override
  public ProgramViewModel get() {
    return newInstance();
  }

  public static ProgramViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProgramViewModel newInstance() {
    return new ProgramViewModel();
  }

  private static final class InstanceHolder {
    private static final ProgramViewModel_Factory INSTANCE = new ProgramViewModel_Factory();
  }
}
