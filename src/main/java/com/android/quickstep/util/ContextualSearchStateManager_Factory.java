package com.android.quickstep.util;

import android.content.Context;

import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.SettingsCache;
import com.android.quickstep.SystemUiProxy;
import com.android.quickstep.TopTaskTracker;

import javax.inject.Provider;

import qb.Provider2;
import qb.SmartFolderCategories;
import qb.Supplier2;

/**
 * Builds a ContextualSearchStateManager from five providers. Nothing is cached here, so each get()
 * call creates a new manager.
 */
public final class ContextualSearchStateManager_Factory implements Supplier2<ContextualSearchStateManager> {
  private final Provider2<Context> contextProvider;

  private final Provider2<SettingsCache> settingsCacheProvider;

  private final Provider2<SystemUiProxy> systemUiProxyProvider;

  private final Provider2<TopTaskTracker> topTaskTrackerProvider;

  private final Provider2<DaggerSingletonTracker> lifeCycleProvider;

  public ContextualSearchStateManager_Factory(Provider2<Context> contextProvider,
      Provider2<SettingsCache> settingsCacheProvider,
      Provider2<SystemUiProxy> systemUiProxyProvider,
      Provider2<TopTaskTracker> topTaskTrackerProvider,
      Provider2<DaggerSingletonTracker> lifeCycleProvider) {
    this.contextProvider = contextProvider;
    this.settingsCacheProvider = settingsCacheProvider;
    this.systemUiProxyProvider = systemUiProxyProvider;
    this.topTaskTrackerProvider = topTaskTrackerProvider;
    this.lifeCycleProvider = lifeCycleProvider;
  }

  @Override
  public ContextualSearchStateManager get() {
    // Each call pulls the dependencies from their providers again, in constructor argument order.
    return newInstance(contextProvider.get(), settingsCacheProvider.get(), systemUiProxyProvider.get(), topTaskTrackerProvider.get(), lifeCycleProvider.get());
  }

  public static ContextualSearchStateManager_Factory create(
      Provider<Context> contextProvider, Provider<SettingsCache> settingsCacheProvider,
      Provider<SystemUiProxy> systemUiProxyProvider, Provider<TopTaskTracker> topTaskTrackerProvider,
      Provider<DaggerSingletonTracker> lifeCycleProvider) {
    // Overload for javax.inject providers. Each one goes through SmartFolderCategories.wrap to
    // match the Provider2 fields.
    return new ContextualSearchStateManager_Factory(SmartFolderCategories.wrap(contextProvider), SmartFolderCategories.wrap(settingsCacheProvider), SmartFolderCategories.wrap(systemUiProxyProvider), SmartFolderCategories.wrap(topTaskTrackerProvider), SmartFolderCategories.wrap(lifeCycleProvider));
  }

  public static ContextualSearchStateManager_Factory create(
      Provider2<Context> contextProvider, Provider2<SettingsCache> settingsCacheProvider,
      Provider2<SystemUiProxy> systemUiProxyProvider,
      Provider2<TopTaskTracker> topTaskTrackerProvider,
      Provider2<DaggerSingletonTracker> lifeCycleProvider) {
    // Stores the given providers as they are. None of them is resolved until get().
    return new ContextualSearchStateManager_Factory(contextProvider, settingsCacheProvider, systemUiProxyProvider, topTaskTrackerProvider, lifeCycleProvider);
  }

  /**
   * Builds the manager directly from dependencies that are already resolved, bypassing the
   * providers.
   */
  public static ContextualSearchStateManager newInstance(Context context,
      SettingsCache settingsCache, SystemUiProxy systemUiProxy, TopTaskTracker topTaskTracker,
      DaggerSingletonTracker lifeCycle) {
    return new ContextualSearchStateManager(context, settingsCache, systemUiProxy, topTaskTracker, lifeCycle);
  }
}
