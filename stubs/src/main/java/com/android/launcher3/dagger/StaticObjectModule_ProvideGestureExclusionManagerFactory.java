// Stand-in for the Dagger factory generated for AOSP Quickstep StaticObjectModule.provideGestureExclusionManager.
package com.android.launcher3.dagger;

import com.android.quickstep.util.GestureExclusionManager;

import dagger.internal.Factory;

public final class StaticObjectModule_ProvideGestureExclusionManagerFactory
    implements Factory<GestureExclusionManager> {

  @Override
  public GestureExclusionManager get() {
    return provideGestureExclusionManager();
  }

  public static StaticObjectModule_ProvideGestureExclusionManagerFactory create() {
    return new StaticObjectModule_ProvideGestureExclusionManagerFactory();
  }

  /**
   * Skips the null check that Dagger-generated factories make on the provided value.
   */
  public static GestureExclusionManager provideGestureExclusionManager() {
    return GestureExclusionManager.INSTANCE;
  }
}
