/*
 * A Dagger Factory for PlayerViewModel with no inputs. One factory object is shared through
 * create(), while every get() call returns a new view model.
 */
package com.ds.bettero.ui.player;

import dagger.internal.Factory;

public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  @Override
  public PlayerViewModel get() {
    return newInstance();
  }

  public static PlayerViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PlayerViewModel newInstance() {
    return new PlayerViewModel();
  }

  /**
   * Loaded only on the first create(), so INSTANCE is built once and lazily.
   */
  private static final class InstanceHolder {
    private static final PlayerViewModel_Factory INSTANCE = new PlayerViewModel_Factory();
  }
}
