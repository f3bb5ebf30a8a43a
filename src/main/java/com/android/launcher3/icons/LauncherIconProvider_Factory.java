package com.android.launcher3.icons;

import android.content.Context;

import di.Supplier2;
import di.Provider2;

public final class LauncherIconProvider_Factory implements Supplier2<LauncherIconProvider> {
  private final Provider2<Context> contextProvider;

  public LauncherIconProvider_Factory(Provider2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * Every call builds a new LauncherIconProvider; nothing here caches an instance.
   */
  @Override
  public LauncherIconProvider get() {
    return newInstance(contextProvider.get());
  }

  public static LauncherIconProvider_Factory create(Provider2<Context> contextProvider) {
    return new LauncherIconProvider_Factory(contextProvider);
  }

  /**
   * Skips the providers; the caller supplies the Context directly.
   */
  public static LauncherIconProvider newInstance(Context context) {
    return new LauncherIconProvider(context);
  }
}
