package com.android.launcher3.graphics;

import com.android.launcher3.LauncherPrefs;

import qb.d_2;
import qb.h;

public final class ThemeManager_IconControllerFactory_Factory implements d_2 {
  private final h prefsProvider;

  @Override
  public ThemeManager.IconControllerFactory get() {
    // Each call constructs a new IconControllerFactory; a provider value that is not LauncherPrefs
    // throws ClassCastException here.
    return newInstance((LauncherPrefs) prefsProvider.get());
  }

  public ThemeManager_IconControllerFactory_Factory(h prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static ThemeManager_IconControllerFactory_Factory create(
      h prefsProvider) {
    return new ThemeManager_IconControllerFactory_Factory(prefsProvider);
  }

  public static ThemeManager.IconControllerFactory newInstance(LauncherPrefs prefs) {
    return new ThemeManager.IconControllerFactory(prefs);
  }
}
