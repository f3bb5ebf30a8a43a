/*
 * Builds ModelInitializer objects from eleven stored Provider references. create() and the
 * constructor only capture the providers. Each get() call pulls one value from every provider,
 * casts it to the matching parameter type, and passes them to newInstance, which calls the
 * ModelInitializer constructor with the same argument order. newInstance can also be called
 * directly when the dependencies are already in hand, bypassing the providers.
 */
package com.android.launcher3.model;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.graphics.ThemeManager;
import com.android.launcher3.icons.IconCache;
import com.android.launcher3.icons.LauncherIconProvider;
import com.android.launcher3.icons.LauncherIcons;
import com.android.launcher3.pm.InstallSessionHelper;
import com.android.launcher3.pm.UserCache;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.SettingsCache;
import com.android.launcher3.widget.custom.CustomWidgetManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ModelInitializer_Factory implements Factory {
  /**
   * The fields are raw Provider types, so nothing ties a field to the type it must supply until
   * get() casts the value.
   */
  private final Provider contextProvider;

  private final Provider renneDorProvider;

  private final Provider iconCacheProvider;

  private final Provider idpProvider;

  private final Provider themeManagerProvider;

  private final Provider userCacheProvider;

  private final Provider settingsCacheProvider;

  private final Provider iconProvider;

  private final Provider customWidgetManagerProvider;

  private final Provider installSessionHelperProvider;

  /**
   * Its value is cast to DaggerSingletonTracker in get() and becomes the last constructor
   * argument, named lifeCycle there.
   */
  private final Provider lifeCycleProvider;

  /**
   * Every parameter has the same type Provider, so swapped arguments still compile. The order must match
   * create() and the field each value is stored in.
   */
  public ModelInitializer_Factory(Provider contextProvider,
      Provider renneDorProvider, Provider iconCacheProvider,
      Provider idpProvider, Provider themeManagerProvider,
      Provider userCacheProvider, Provider settingsCacheProvider,
      Provider iconProvider,
      Provider customWidgetManagerProvider,
      Provider installSessionHelperProvider,
      Provider lifeCycleProvider) {
    this.contextProvider = contextProvider;
    this.renneDorProvider = renneDorProvider;
    this.iconCacheProvider = iconCacheProvider;
    this.idpProvider = idpProvider;
    this.themeManagerProvider = themeManagerProvider;
    this.userCacheProvider = userCacheProvider;
    this.settingsCacheProvider = settingsCacheProvider;
    this.iconProvider = iconProvider;
    this.customWidgetManagerProvider = customWidgetManagerProvider;
    this.installSessionHelperProvider = installSessionHelperProvider;
    this.lifeCycleProvider = lifeCycleProvider;
  }

  @Override
  public ModelInitializer get() {
    // The providers are queried left to right on every call, so a new ModelInitializer is built
    // each time, whether or not a provider returns a shared object. A provider that returns an
    // object of the wrong type fails here with a ClassCastException rather than at construction.
    return newInstance((Context) contextProvider.get(), (LauncherIcons.RenneDor) renneDorProvider.get(), (IconCache) iconCacheProvider.get(), (InvariantDeviceProfile) idpProvider.get(), (ThemeManager) themeManagerProvider.get(), (UserCache) userCacheProvider.get(), (SettingsCache) settingsCacheProvider.get(), (LauncherIconProvider) iconProvider.get(), (CustomWidgetManager) customWidgetManagerProvider.get(), (InstallSessionHelper) installSessionHelperProvider.get(), (DaggerSingletonTracker) lifeCycleProvider.get());
  }

  /**
   * Static entry point that is equivalent to the constructor. It takes the same eleven providers
   * in the same order.
   */
  public static ModelInitializer_Factory create(Provider contextProvider,
      Provider renneDorProvider, Provider iconCacheProvider,
      Provider idpProvider, Provider themeManagerProvider,
      Provider userCacheProvider, Provider settingsCacheProvider,
      Provider iconProvider,
      Provider customWidgetManagerProvider,
      Provider installSessionHelperProvider,
      Provider lifeCycleProvider) {
    return new ModelInitializer_Factory(contextProvider, renneDorProvider, iconCacheProvider, idpProvider, themeManagerProvider, userCacheProvider, settingsCacheProvider, iconProvider, customWidgetManagerProvider, installSessionHelperProvider, lifeCycleProvider);
  }

  /**
   * Passes its arguments straight through, so the parameter order here must stay aligned with the
   * ModelInitializer constructor and with the casts in get().
   */
  public static ModelInitializer newInstance(Context context, LauncherIcons.RenneDor renneDor,
      IconCache iconCache, InvariantDeviceProfile idp, ThemeManager themeManager,
      UserCache userCache, SettingsCache settingsCache, LauncherIconProvider iconProvider,
      CustomWidgetManager customWidgetManager, InstallSessionHelper installSessionHelper,
      DaggerSingletonTracker lifeCycle) {
    return new ModelInitializer(context, renneDor, iconCache, idp, themeManager, userCache, settingsCache, iconProvider, customWidgetManager, installSessionHelper, lifeCycle);
  }
}
