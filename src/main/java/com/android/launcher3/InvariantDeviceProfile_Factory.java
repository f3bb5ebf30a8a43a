package com.android.launcher3;

import android.content.Context;

import com.android.launcher3.graphics.ThemeManager;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.window.WindowManagerProxy;

import qb.d_2;
import qb.h;

/**
 * Builds an InvariantDeviceProfile from six injected dependencies. Each get() constructs a new
 * instance rather than returning an earlier one.
 */
public final class InvariantDeviceProfile_Factory implements d_2 {
  private final h contextProvider;

  private final h prefsProvider;

  private final h dcProvider;

  private final h wmProxyProvider;

  private final h themeManagerProvider;

  private final h lifeCycleProvider;

  public InvariantDeviceProfile_Factory(h contextProvider, h prefsProvider,
      h dcProvider, h wmProxyProvider, h themeManagerProvider,
      h lifeCycleProvider) {
    this.contextProvider = contextProvider;
    this.prefsProvider = prefsProvider;
    this.dcProvider = dcProvider;
    this.wmProxyProvider = wmProxyProvider;
    this.themeManagerProvider = themeManagerProvider;
    this.lifeCycleProvider = lifeCycleProvider;
  }

  @Override
  public InvariantDeviceProfile get() {
    // Each dependency is fetched and cast on every call, in argument order. An object of the wrong
    // type fails here with ClassCastException, not inside the constructor.
    return newInstance((Context) contextProvider.get(), (LauncherPrefs) prefsProvider.get(), (DisplayController) dcProvider.get(), (WindowManagerProxy) wmProxyProvider.get(), (ThemeManager) themeManagerProvider.get(), (DaggerSingletonTracker) lifeCycleProvider.get());
  }

  public static InvariantDeviceProfile_Factory create(h contextProvider,
      h prefsProvider, h dcProvider, h wmProxyProvider,
      h themeManagerProvider, h lifeCycleProvider) {
    return new InvariantDeviceProfile_Factory(contextProvider, prefsProvider, dcProvider, wmProxyProvider, themeManagerProvider, lifeCycleProvider);
  }

  /**
   * Static entry point that bypasses the fields, for callers that already hold the dependencies.
   */
  public static InvariantDeviceProfile newInstance(Context context, LauncherPrefs prefs,
      DisplayController dc, WindowManagerProxy wmProxy, ThemeManager themeManager,
      DaggerSingletonTracker lifeCycle) {
    return new InvariantDeviceProfile(context, prefs, dc, wmProxy, themeManager, lifeCycle);
  }
}
