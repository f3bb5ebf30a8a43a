package com.android.launcher3.graphics;

import android.content.Context;

import com.android.launcher3.LauncherPrefs;
import com.android.launcher3.util.DaggerSingletonTracker;

import qb.d_2;
import qb.h;

public final class ThemeManager_Factory implements d_2 {
  private final h contextProvider;

  private final h prefsProvider;

  private final h iconControllerFactoryProvider;

  private final h lifecycleProvider;

  @Override
  public ThemeManager get() {
    // Every call reads all four providers and constructs a new ThemeManager, so any sharing of one
    // instance has to come from elsewhere. A provider returning the wrong type fails here with
    // ClassCastException.
    return newInstance((Context) contextProvider.get(), (LauncherPrefs) prefsProvider.get(),
        (ThemeManager.IconControllerFactory) iconControllerFactoryProvider.get(),
        (DaggerSingletonTracker) lifecycleProvider.get());
  }

  public ThemeManager_Factory(h contextProvider,
      h prefsProvider,
      h iconControllerFactoryProvider,
      h lifecycleProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.iconControllerFactoryProvider = iconControllerFactoryProvider;
    this.lifecycleProvider = lifecycleProvider;
  }

  public static ThemeManager_Factory create(h contextProvider,
      h prefsProvider,
      h iconControllerFactoryProvider,
      h lifecycleProvider) {
    return new ThemeManager_Factory(contextProvider, prefsProvider, iconControllerFactoryProvider, lifecycleProvider);
  }

  /**
   * Builds straight from already-resolved dependencies, skipping the providers entirely.
   */
  public static ThemeManager newInstance(Context context, LauncherPrefs prefs,
      ThemeManager.IconControllerFactory iconControllerFactory, DaggerSingletonTracker lifecycle) {
    return new ThemeManager(context, prefs, iconControllerFactory, lifecycle);
  }
}
