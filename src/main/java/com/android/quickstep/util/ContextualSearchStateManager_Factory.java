/*
 * Builds ContextualSearchStateManager instances for a dependency-injection graph. The factory
 * keeps one provider for each constructor argument. On each get() it pulls a value from every
 * provider and hands them to newInstance, which calls the constructor in a fixed order: context,
 * settings cache, system UI proxy, top task tracker, lifecycle tracker. The two create overloads
 * differ only in the provider type they accept.
 */
package com.android.quickstep.util;

import android.content.Context;

import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.SettingsCache;
import com.android.quickstep.SystemUiProxy;
import com.android.quickstep.TopTaskTracker;

import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.Factory;

public final class ContextualSearchStateManager_Factory implements Factory<ContextualSearchStateManager> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsCache> settingsCacheProvider;

  private final Provider<SystemUiProxy> systemUiProxyProvider;

  private final Provider<TopTaskTracker> topTaskTrackerProvider;

  /**
   * Supplies the DaggerSingletonTracker that becomes the manager's last constructor argument,
   * named lifeCycle there.
   */
  private final Provider<DaggerSingletonTracker> lifeCycleProvider;

  public ContextualSearchStateManager_Factory(Provider<Context> contextProvider,
      Provider<SettingsCache> settingsCacheProvider,
      Provider<SystemUiProxy> systemUiProxyProvider,
      Provider<TopTaskTracker> topTaskTrackerProvider,
      Provider<DaggerSingletonTracker> lifeCycleProvider) {
    this.contextProvider = contextProvider;
    this.settingsCacheProvider = settingsCacheProvider;
    this.systemUiProxyProvider = systemUiProxyProvider;
    this.topTaskTrackerProvider = topTaskTrackerProvider;
    this.lifeCycleProvider = lifeCycleProvider;
  }

  @Override
  public ContextualSearchStateManager get() {
    // Every call resolves all five providers and constructs a new manager, so any sharing of one
    // instance has to come from the providers or from scoping applied around this factory.
    return newInstance(contextProvider.get(), settingsCacheProvider.get(), systemUiProxyProvider.get(), topTaskTrackerProvider.get(), lifeCycleProvider.get());
  }

  public static ContextualSearchStateManager_Factory create(
      javax.inject.Provider<Context> contextProvider, javax.inject.Provider<SettingsCache> settingsCacheProvider,
      javax.inject.Provider<SystemUiProxy> systemUiProxyProvider, javax.inject.Provider<TopTaskTracker> topTaskTrackerProvider,
      javax.inject.Provider<DaggerSingletonTracker> lifeCycleProvider) {
    // Overload for javax.inject providers. Each one goes through Providers.asDaggerProvider to
    // match the Provider fields.
    return new ContextualSearchStateManager_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(settingsCacheProvider), Providers.asDaggerProvider(systemUiProxyProvider), Providers.asDaggerProvider(topTaskTrackerProvider), Providers.asDaggerProvider(lifeCycleProvider));
  }

  /**
   * Dagger providers already match the field types, so they are stored as given with no wrapping.
   */
  public static ContextualSearchStateManager_Factory create(
      Provider<Context> contextProvider, Provider<SettingsCache> settingsCacheProvider,
      Provider<SystemUiProxy> systemUiProxyProvider,
      Provider<TopTaskTracker> topTaskTrackerProvider,
      Provider<DaggerSingletonTracker> lifeCycleProvider) {
    return new ContextualSearchStateManager_Factory(contextProvider, settingsCacheProvider, systemUiProxyProvider, topTaskTrackerProvider, lifeCycleProvider);
  }

  /**
   * Lets callers that already hold resolved dependencies build a manager without any providers;
   * get() also routes through here, so both paths call the constructor with the same argument
   * order.
   */
  public static ContextualSearchStateManager newInstance(Context context,
      SettingsCache settingsCache, SystemUiProxy systemUiProxy, TopTaskTracker topTaskTracker,
      DaggerSingletonTracker lifeCycle) {
    return new ContextualSearchStateManager(context, settingsCache, systemUiProxy, topTaskTracker, lifeCycle);
  }
}
