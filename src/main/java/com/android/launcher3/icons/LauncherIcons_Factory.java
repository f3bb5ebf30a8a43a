package com.android.launcher3.icons;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.graphics.ThemeManager;
import com.android.launcher3.pm.UserCache;

import java.util.concurrent.ConcurrentLinkedQueue;

import di.Provider2;

/**
 * Does not implement Supplier2 because each LauncherIcons also needs a pool, which is passed at
 * call time rather than injected.
 */
public final class LauncherIcons_Factory {
  private final Provider2<Context> contextProvider;

  private final Provider2<InvariantDeviceProfile> idpProvider;

  private final Provider2<ThemeManager> themeManagerProvider;

  private final Provider2<UserCache> userCacheProvider;

  public LauncherIcons_Factory(Provider2<Context> contextProvider,
      Provider2<InvariantDeviceProfile> idpProvider, Provider2<ThemeManager> themeManagerProvider,
      Provider2<UserCache> userCacheProvider) {
    this.contextProvider = contextProvider;
    this.idpProvider = idpProvider;
    this.themeManagerProvider = themeManagerProvider;
    this.userCacheProvider = userCacheProvider;
  }

  public static LauncherIcons_Factory create(Provider2<Context> contextProvider,
      Provider2<InvariantDeviceProfile> idpProvider, Provider2<ThemeManager> themeManagerProvider,
      Provider2<UserCache> userCacheProvider) {
    return new LauncherIcons_Factory(contextProvider, idpProvider, themeManagerProvider, userCacheProvider);
  }

  /**
   * The pool is passed unchanged to the LauncherIcons constructor.
   */
  public static LauncherIcons newInstance(Context context, InvariantDeviceProfile idp,
      ThemeManager themeManager, UserCache userCache,
      ConcurrentLinkedQueue<LauncherIcons> pool) {
    return new LauncherIcons(context, idp, themeManager, userCache, pool);
  }

  /**
   * Context, device profile, theme manager and user cache are pulled from their providers on each
   * call. Only the pool comes from the caller.
   */
  public LauncherIcons get(ConcurrentLinkedQueue<LauncherIcons> pool) {
    return newInstance(contextProvider.get(), idpProvider.get(), themeManagerProvider.get(), userCacheProvider.get(), pool);
  }
}
