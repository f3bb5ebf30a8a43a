/*
 * Dagger factory that builds LauncherPrefs from a single Context provider; each get call creates a
 * new instance.
 */
package com.android.launcher3;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LauncherPrefs_Factory implements Factory {
  private final Provider encryptedContextProvider;

  public LauncherPrefs_Factory(Provider encryptedContextProvider) {
    this.encryptedContextProvider = encryptedContextProvider;
  }

  @Override
  public LauncherPrefs get() {
    // The provider's value is cast to Context, so a provider bound to another type fails here at
    // runtime.
    return newInstance((Context) encryptedContextProvider.get());
  }

  public static LauncherPrefs_Factory create(Provider encryptedContextProvider) {
    return new LauncherPrefs_Factory(encryptedContextProvider);
  }

  public static LauncherPrefs newInstance(Context encryptedContext) {
    return new LauncherPrefs(encryptedContext);
  }
}
