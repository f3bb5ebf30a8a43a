/*
 * Dagger factory that builds InvariantDeviceProfile from six injected providers. create only wraps
 * the providers, and get resolves one value from each and hands them to newInstance, which calls
 * the constructor directly. Nothing is cached here, so every get call builds a new profile; any
 * scoping to a single instance has to happen in whatever holds this factory.
 */
package com.android.launcher3;

import android.content.Context;

import com.android.launcher3.graphics.ThemeManager;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.window.WindowManagerProxy;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class InvariantDeviceProfile_Factory implements Factory {
  /**
   * The providers are raw types, so their values are cast in get, and a provider bound to the
   * wrong type fails there with ClassCastException rather than at compile time.
   */
  private final Provider contextProvider;

  private final Provider prefsProvider;

  private final Provider dcProvider;

  private final Provider wmProxyProvider;

  private final Provider themeManagerProvider;

  private final Provider lifeCycleProvider;

  public InvariantDeviceProfile_Factory(Provider contextProvider, Provider prefsProvider,
      Provider dcProvider, Provider wmProxyProvider, Provider themeManagerProvider,
      Provider lifeCycleProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.dcProvider = dcProvider;
    this.wmProxyProvider = wmProxyProvider;
    this.themeManagerProvider = themeManagerProvider;
    this.lifeCycleProvider = lifeCycleProvider;
  }

  @Override
  public InvariantDeviceProfile get() {
    // Arguments are evaluated left to right, so the providers are queried in constructor-parameter
    // order: context first, lifecycle tracker last.
    return newInstance((Context) contextProvider.get(), (LauncherPrefs) prefsProvider.get(), (DisplayController) dcProvider.get(), (WindowManagerProxy) wmProxyProvider.get(), (ThemeManager) themeManagerProvider.get(), (DaggerSingletonTracker) lifeCycleProvider.get());
  }

  public static InvariantDeviceProfile_Factory create(Provider contextProvider,
      Provider prefsProvider, Provider dcProvider, Provider wmProxyProvider,
      Provider themeManagerProvider, Provider lifeCycleProvider) {
    return new InvariantDeviceProfile_Factory(contextProvider, prefsProvider, dcProvider, wmProxyProvider, themeManagerProvider, lifeCycleProvider);
  }

  public static InvariantDeviceProfile newInstance(Context context, LauncherPrefs prefs,
      DisplayController dc, WindowManagerProxy wmProxy, ThemeManager themeManager,
      DaggerSingletonTracker lifeCycle) {
    // Static so generated components can build the profile with values they already hold,
    // bypassing the providers.
    return new InvariantDeviceProfile(context, prefs, dc, wmProxy, themeManager, lifeCycle);
  }
}
