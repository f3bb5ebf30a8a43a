// Stand-in for the Dagger factory generated for AOSP Quickstep StaticObjectModule.provideRefreshRateTracker (the Choreographer's frame interval).
package com.android.launcher3.dagger;

import android.view.Choreographer;

import com.android.launcher3.util.window.RefreshRateTracker;

import dagger.internal.Factory;

public final class StaticObjectModule_ProvideRefreshRateTrackerFactory
    implements Factory<RefreshRateTracker> {

  private static final RefreshRateTracker CHOREOGRAPHER_TRACKER = () -> (int) Math.max(1,
      Choreographer.getInstance().getFrameIntervalNanos() / 1_000_000L);

  @Override
  public RefreshRateTracker get() {
    return provideRefreshRateTracker();
  }

  public static StaticObjectModule_ProvideRefreshRateTrackerFactory create() {
    return new StaticObjectModule_ProvideRefreshRateTrackerFactory();
  }

  /**
   * Skips the null check that Dagger-generated factories make on the provided value.
   */
  public static RefreshRateTracker provideRefreshRateTracker() {
    return CHOREOGRAPHER_TRACKER;
  }
}
