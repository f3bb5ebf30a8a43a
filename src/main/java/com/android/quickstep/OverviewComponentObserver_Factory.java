/*
 * Builds OverviewComponentObserver instances for Dagger. It holds three providers, and each get()
 * call pulls a context, a recents display model and a lifecycle tracker from them, then passes
 * them to the constructor through newInstance. The two static create overloads accept either
 * javax.inject or Dagger providers and yield the same factory.
 */
package com.android.quickstep;

import android.content.Context;

import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.quickstep.fallback.window.RecentsDisplayModel;

import dagger.internal.Providers;
import dagger.internal.Provider;
import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OverviewComponentObserver_Factory implements Factory<OverviewComponentObserver> {
  private final Provider<Context> contextProvider;

  private final Provider<RecentsDisplayModel> recentsDisplayModelProvider;

  private final Provider<DaggerSingletonTracker> lifecycleTrackerProvider;

  public OverviewComponentObserver_Factory(Provider<Context> contextProvider,
      Provider<RecentsDisplayModel> recentsDisplayModelProvider,
      Provider<DaggerSingletonTracker> lifecycleTrackerProvider) {
    this.contextProvider = contextProvider;
    this.recentsDisplayModelProvider = recentsDisplayModelProvider;
    this.lifecycleTrackerProvider = lifecycleTrackerProvider;
  }

  @Override
  public OverviewComponentObserver get() {
    // Reads every provider on each call and keeps no result, so this factory itself never caches
    // the observer it returns.
    return newInstance(contextProvider.get(), recentsDisplayModelProvider.get(), lifecycleTrackerProvider.get());
  }

  public static OverviewComponentObserver_Factory create(
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<RecentsDisplayModel> recentsDisplayModelProvider,
      javax.inject.Provider<DaggerSingletonTracker> lifecycleTrackerProvider) {
    // Wraps each javax.inject provider as a Dagger provider, so both overloads reach the same
    // constructor.
    return new OverviewComponentObserver_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(recentsDisplayModelProvider), Providers.asDaggerProvider(lifecycleTrackerProvider));
  }

  public static OverviewComponentObserver_Factory create(
      Provider<Context> contextProvider,
      Provider<RecentsDisplayModel> recentsDisplayModelProvider,
      Provider<DaggerSingletonTracker> lifecycleTrackerProvider) {
    return new OverviewComponentObserver_Factory(contextProvider, recentsDisplayModelProvider, lifecycleTrackerProvider);
  }

  // Lets callers that already hold the three dependencies build an observer without going through
  // providers.
  public static OverviewComponentObserver newInstance(Context context,
      RecentsDisplayModel recentsDisplayModel, DaggerSingletonTracker lifecycleTracker) {
    return new OverviewComponentObserver(context, recentsDisplayModel, lifecycleTracker);
  }
}
