/*
 * Dagger factory for RemoveAnimationSettingsTracker that takes a Context provider and a lifecycle
 * tracker provider. create only stores both, and get resolves the context before the tracker and
 * passes them to newInstance, which calls the constructor. No instance is kept, so repeated get
 * calls each build a new tracker.
 */
package com.android.launcher3;

import android.content.Context;

import com.android.launcher3.util.DaggerSingletonTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RemoveAnimationSettingsTracker_Factory implements Factory {
  private final Provider contextProvider;

  private final Provider trackerProvider;

  public RemoveAnimationSettingsTracker_Factory(Provider contextProvider,
      Provider trackerProvider) {
    this.contextProvider = contextProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public RemoveAnimationSettingsTracker get() {
    // Both values come through unchecked casts from raw providers, so a wrong binding throws
    // ClassCastException here.
    return newInstance((Context) contextProvider.get(), (DaggerSingletonTracker) trackerProvider.get());
  }

  public static RemoveAnimationSettingsTracker_Factory create(Provider contextProvider,
      Provider trackerProvider) {
    return new RemoveAnimationSettingsTracker_Factory(contextProvider, trackerProvider);
  }

  public static RemoveAnimationSettingsTracker newInstance(Context context,
      DaggerSingletonTracker tracker) {
    return new RemoveAnimationSettingsTracker(context, tracker);
  }
}
