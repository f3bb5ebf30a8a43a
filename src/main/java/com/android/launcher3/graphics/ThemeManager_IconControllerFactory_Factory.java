/*
 * Supplies ThemeManager.IconControllerFactory objects. Each get() call builds a new one from the
 * provider's current LauncherPrefs value, while create and the constructor only keep the provider.
 */
package com.android.launcher3.graphics;

import com.android.launcher3.LauncherPrefs;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ThemeManager_IconControllerFactory_Factory implements Factory {
  private final Provider prefsProvider;

  @Override
  public ThemeManager.IconControllerFactory get() {
    // The raw provider's value is cast to LauncherPrefs, so a mismatched binding throws
    // ClassCastException at this point.
    return newInstance((LauncherPrefs) prefsProvider.get());
  }

  public ThemeManager_IconControllerFactory_Factory(Provider prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static ThemeManager_IconControllerFactory_Factory create(
      Provider prefsProvider) {
    return new ThemeManager_IconControllerFactory_Factory(prefsProvider);
  }

  public static ThemeManager.IconControllerFactory newInstance(LauncherPrefs prefs) {
    return new ThemeManager.IconControllerFactory(prefs);
  }
}
