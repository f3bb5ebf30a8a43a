/*
 * Dagger factory that builds LauncherIconProvider: get() pulls a Context from the held provider
 * and hands it to newInstance, which calls the constructor directly.
 */
package com.android.launcher3.icons;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LauncherIconProvider_Factory implements Factory<LauncherIconProvider> {
  private final Provider<Context> contextProvider;

  public LauncherIconProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LauncherIconProvider get() {
    // A fresh LauncherIconProvider is constructed on every get(); nothing is cached here.
    return newInstance(contextProvider.get());
  }

  public static LauncherIconProvider_Factory create(Provider<Context> contextProvider) {
    return new LauncherIconProvider_Factory(contextProvider);
  }

  public static LauncherIconProvider newInstance(Context context) {
    return new LauncherIconProvider(context);
  }
}
