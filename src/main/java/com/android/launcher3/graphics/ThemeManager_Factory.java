/*
 * Builds ThemeManager objects for a Dagger graph: each get() call asks each of the four providers
 * for a value, casts it to the matching parameter type, and hands all four to the ThemeManager
 * constructor through newInstance. The constructor and the static create method only store the
 * providers, so no dependency is resolved until get() runs.
 */
package com.android.launcher3.graphics;

import android.content.Context;

import com.android.launcher3.LauncherPrefs;
import com.android.launcher3.util.DaggerSingletonTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ThemeManager_Factory implements Factory {
  private final Provider contextProvider;

  private final Provider prefsProvider;

  private final Provider iconControllerFactoryProvider;

  private final Provider lifecycleProvider;

  @Override
  public ThemeManager get() {
    // The providers are raw types, so these casts are not checked at compile time, and a provider
    // bound to the wrong type fails here with ClassCastException.
    return newInstance((Context) contextProvider.get(), (LauncherPrefs) prefsProvider.get(),
        (ThemeManager.IconControllerFactory) iconControllerFactoryProvider.get(),
        (DaggerSingletonTracker) lifecycleProvider.get());
  }

  public ThemeManager_Factory(Provider contextProvider,
      Provider prefsProvider,
      Provider iconControllerFactoryProvider,
      Provider lifecycleProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.iconControllerFactoryProvider = iconControllerFactoryProvider;
    this.lifecycleProvider = lifecycleProvider;
  }

  public static ThemeManager_Factory create(Provider contextProvider,
      Provider prefsProvider,
      Provider iconControllerFactoryProvider,
      Provider lifecycleProvider) {
    return new ThemeManager_Factory(contextProvider, prefsProvider, iconControllerFactoryProvider, lifecycleProvider);
  }

  /**
   * Callers that already hold all four dependencies can build a ThemeManager here without going
   * through providers.
   */
  public static ThemeManager newInstance(Context context, LauncherPrefs prefs,
      ThemeManager.IconControllerFactory iconControllerFactory, DaggerSingletonTracker lifecycle) {
    return new ThemeManager(context, prefs, iconControllerFactory, lifecycle);
  }
}
