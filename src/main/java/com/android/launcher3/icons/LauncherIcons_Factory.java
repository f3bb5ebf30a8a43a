/*
 * Builds LauncherIcons instances from four injected providers plus a pool supplied on each call.
 * create only wraps the providers, get resolves each of them at call time and forwards the results
 * with the pool to newInstance, which calls the LauncherIcons constructor. The pool is never
 * stored in this class, so separate calls may pass different queues.
 */
package com.android.launcher3.icons;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.graphics.ThemeManager;
import com.android.launcher3.pm.UserCache;

import java.util.concurrent.ConcurrentLinkedQueue;

import dagger.internal.Provider;

/**
 * Does not implement Factory because each LauncherIcons also needs a pool, which is passed at
 * call time rather than injected.
 */
public final class LauncherIcons_Factory {
  private final Provider<Context> contextProvider;

  private final Provider<InvariantDeviceProfile> idpProvider;

  private final Provider<ThemeManager> themeManagerProvider;

  private final Provider<UserCache> userCacheProvider;

  public LauncherIcons_Factory(Provider<Context> contextProvider,
      Provider<InvariantDeviceProfile> idpProvider, Provider<ThemeManager> themeManagerProvider,
      Provider<UserCache> userCacheProvider) {
    this.contextProvider = contextProvider;
    this.idpProvider = idpProvider;
    this.themeManagerProvider = themeManagerProvider;
    this.userCacheProvider = userCacheProvider;
  }

  public static LauncherIcons_Factory create(Provider<Context> contextProvider,
      Provider<InvariantDeviceProfile> idpProvider, Provider<ThemeManager> themeManagerProvider,
      Provider<UserCache> userCacheProvider) {
    return new LauncherIcons_Factory(contextProvider, idpProvider, themeManagerProvider, userCacheProvider);
  }

  public static LauncherIcons newInstance(Context context, InvariantDeviceProfile idp,
      ThemeManager themeManager, UserCache userCache,
      ConcurrentLinkedQueue<LauncherIcons> pool) {
    return new LauncherIcons(context, idp, themeManager, userCache, pool);
  }

  /**
   * Each call resolves all four providers anew and constructs a new LauncherIcons bound to the
   * given pool; two calls with the same pool yield two distinct objects sharing that one queue.
   */
  public LauncherIcons get(ConcurrentLinkedQueue<LauncherIcons> pool) {
    return newInstance(contextProvider.get(), idpProvider.get(), themeManagerProvider.get(), userCacheProvider.get(), pool);
  }
}
