/*
 * Adapts LauncherIcons_Factory to the LauncherIconsFactory interface so callers can ask for a
 * LauncherIcons tied to a given pool; create just forwards the pool to the delegate's get.
 */
package com.android.launcher3.icons;

import java.util.concurrent.ConcurrentLinkedQueue;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class LauncherIcons_LauncherIconsFactory_Impl implements LauncherIcons.LauncherIconsFactory {
  private final LauncherIcons_Factory delegateFactory;

  LauncherIcons_LauncherIconsFactory_Impl(LauncherIcons_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public LauncherIcons create(ConcurrentLinkedQueue<LauncherIcons> pool) {
    return delegateFactory.get(pool);
  }

  /**
   * Wraps the adapter in a provider so LauncherIcons_RenneDor_Factory can take it as input.
   */
  public static Provider<LauncherIcons.LauncherIconsFactory> createFactoryProvider(
      LauncherIcons_Factory delegateFactory) {
    // InstanceFactory returns this single adapter on every get(), so all consumers share one
    // delegate.
    return InstanceFactory.create(new LauncherIcons_LauncherIconsFactory_Impl(delegateFactory));
  }
}
