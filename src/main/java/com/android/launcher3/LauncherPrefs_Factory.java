package com.android.launcher3;

import android.content.Context;

import qb.d_2;
import qb.h;

public final class LauncherPrefs_Factory implements d_2 {
  private final h encryptedContextProvider;

  public LauncherPrefs_Factory(h encryptedContextProvider) {
    this.encryptedContextProvider = encryptedContextProvider;
  }

  @Override
  public LauncherPrefs get() {
    // Only the context from the encrypted-context field reaches LauncherPrefs. A new LauncherPrefs
    // is built on every get().
    return newInstance((Context) encryptedContextProvider.get());
  }

  public static LauncherPrefs_Factory create(h encryptedContextProvider) {
    return new LauncherPrefs_Factory(encryptedContextProvider);
  }

  public static LauncherPrefs newInstance(Context encryptedContext) {
    return new LauncherPrefs(encryptedContext);
  }
}
