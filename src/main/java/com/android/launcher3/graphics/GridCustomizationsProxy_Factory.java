/*
 * Builds GridCustomizationsProxy objects for Dagger from five dependency providers. The
 * constructor or create() stores the providers. Each get() reads every provider once, casts the
 * results to their concrete types and passes them to newInstance, which calls the proxy
 * constructor. Nothing is cached, so every get() returns a new proxy.
 */
package com.android.launcher3.graphics;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherPrefs;
import com.android.launcher3.util.DaggerSingletonTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Needed because the fields are raw Provider and get() casts their results.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class GridCustomizationsProxy_Factory implements Factory {
  // Providers are held unresolved, so the dependencies are fetched only when get() runs.
  private final Provider contextProvider;

  private final Provider themeManagerProvider;

  private final Provider prefsProvider;

  private final Provider idpProvider;

  private final Provider lifeCycleProvider;

  public GridCustomizationsProxy_Factory(Provider contextProvider,
      Provider themeManagerProvider, Provider prefsProvider,
      Provider idpProvider,
      Provider lifeCycleProvider) {
    this.contextProvider = contextProvider;
    this.themeManagerProvider = themeManagerProvider;
    this.prefsProvider = prefsProvider;
    this.idpProvider = idpProvider;
    this.lifeCycleProvider = lifeCycleProvider;
  }

  @Override
  public GridCustomizationsProxy get() {
    // The argument order must match the proxy constructor. A provider that returns the wrong type
    // fails here with ClassCastException.
    return newInstance((Context) contextProvider.get(), (ThemeManager) themeManagerProvider.get(),
        (LauncherPrefs) prefsProvider.get(), (InvariantDeviceProfile) idpProvider.get(),
        (DaggerSingletonTracker) lifeCycleProvider.get());
  }

  public static GridCustomizationsProxy_Factory create(Provider contextProvider,
      Provider themeManagerProvider, Provider prefsProvider,
      Provider idpProvider,
      Provider lifeCycleProvider) {
    return new GridCustomizationsProxy_Factory(contextProvider, themeManagerProvider, prefsProvider, idpProvider, lifeCycleProvider);
  }

  // Lets callers that already hold all five dependencies build a proxy without any providers.
  public static GridCustomizationsProxy newInstance(Context context,
      ThemeManager themeManager, LauncherPrefs prefs, InvariantDeviceProfile idp,
      DaggerSingletonTracker lifeCycle) {
    return new GridCustomizationsProxy(context, themeManager, prefs, idp, lifeCycle);
  }
}
