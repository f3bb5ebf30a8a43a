/*
 * Adapts LoaderFactory to LoaderTask.LoaderTaskFactory: newLoaderTask passes its two arguments
 * unchanged to delegateFactory.get. createFactoryProvider wraps one adapter in an InstanceFactory.
 */
package com.android.launcher3.model;

import app.status.LoaderFactory;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class LoaderTask_LoaderTaskFactory_Impl implements LoaderTask.LoaderTaskFactory {
  private final LoaderFactory delegateFactory;

  /**
   * Package-private, so code outside com.android.launcher3.model goes through
   * createFactoryProvider.
   */
  LoaderTask_LoaderTaskFactory_Impl(LoaderFactory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public LoaderTask newLoaderTask(BaseLauncherBinder launcherBinder,
      UserManagerState userManagerState) {
    return delegateFactory.get(launcherBinder, userManagerState);
  }

  public static Provider<LoaderTask.LoaderTaskFactory> createFactoryProvider(
      LoaderFactory delegateFactory) {
    // InstanceFactory returns this same adapter on every get.
    return InstanceFactory.create(new LoaderTask_LoaderTaskFactory_Impl(delegateFactory));
  }
}
