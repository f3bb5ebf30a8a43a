package com.android.launcher3;

import android.content.Context;

import com.android.launcher3.util.DaggerSingletonTracker;

import qb.d_2;
import qb.h;

/**
 * Builds a RemoveAnimationSettingsTracker from a context and a DaggerSingletonTracker. Each get()
 * constructs a new tracker.
 */
public final class RemoveAnimationSettingsTracker_Factory implements d_2 {
  private final h contextProvider;

  private final h trackerProvider;

  public RemoveAnimationSettingsTracker_Factory(h contextProvider,
      h trackerProvider) {
    this.contextProvider = contextProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public RemoveAnimationSettingsTracker get() {
    // Both values are cast on each call. A wrong type throws ClassCastException here.
    return newInstance((Context) contextProvider.get(), (DaggerSingletonTracker) trackerProvider.get());
  }

  public static RemoveAnimationSettingsTracker_Factory create(h contextProvider,
      h trackerProvider) {
    return new RemoveAnimationSettingsTracker_Factory(contextProvider, trackerProvider);
  }

  public static RemoveAnimationSettingsTracker newInstance(Context context,
      DaggerSingletonTracker tracker) {
    return new RemoveAnimationSettingsTracker(context, tracker);
  }
}
