/*
 * Dagger factory for LauncherIcons.RenneDor: each get() resolves a LauncherIconsFactory from the
 * held provider and passes it to the RenneDor constructor through newInstance.
 */
package com.android.launcher3.icons;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LauncherIcons_RenneDor_Factory implements Factory<LauncherIcons.RenneDor> {
  private final Provider<LauncherIcons.LauncherIconsFactory> factoryProvider;

  public LauncherIcons_RenneDor_Factory(Provider<LauncherIcons.LauncherIconsFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * Each get() creates a new RenneDor, so sharing one pool depends on how this supplier is used.
   */
  @Override
  public LauncherIcons.RenneDor get() {
    // The factory provider is resolved on each call; when it comes from createFactoryProvider,
    // every RenneDor receives the same adapter instance.
    return newInstance(factoryProvider.get());
  }

  public static LauncherIcons_RenneDor_Factory create(
      Provider<LauncherIcons.LauncherIconsFactory> factoryProvider) {
    return new LauncherIcons_RenneDor_Factory(factoryProvider);
  }

  public static LauncherIcons.RenneDor newInstance(LauncherIcons.LauncherIconsFactory factory) {
    return new LauncherIcons.RenneDor(factory);
  }
}
