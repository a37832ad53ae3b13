/*
 * Supplies HomeActivityViewModel instances by asking the ActivityModule to build one for the
 * HomeActivity taken from the provider on each get() call, and rejects a null result.
 */
package com.ds.bettero.di;

import com.ds.bettero.ui.home.HomeActivity;
import com.ds.bettero.ui.home.HomeActivityViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityModule_ProductViewModelFactory implements Factory<HomeActivityViewModel> {
  private final ActivityModule module;

  private final Provider<HomeActivity> activityProvider;

  public ActivityModule_ProductViewModelFactory(ActivityModule module,
      Provider<HomeActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public HomeActivityViewModel get() {
    // The activity is fetched from the provider afresh on every call, so the module receives
    // whatever that provider returns at that moment.
    return productViewModel(module, activityProvider.get());
  }

  public static ActivityModule_ProductViewModelFactory create(ActivityModule module,
      Provider<HomeActivity> activityProvider) {
    return new ActivityModule_ProductViewModelFactory(module, activityProvider);
  }

  public static HomeActivityViewModel productViewModel(ActivityModule instance,
      HomeActivity activity) {
    // checkNotNull throws a NullPointerException with this message if the module method returns
    // null.
    return Preconditions.checkNotNull(instance.productViewModel(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
