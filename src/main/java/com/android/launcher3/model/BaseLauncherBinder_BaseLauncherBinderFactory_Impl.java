/*
 * Adapts BaseLauncherBinder_Factory to the BaseLauncherBinderFactory interface, so callers pass
 * only the callbacks while every other binder argument comes from the wrapped factory's providers.
 */
package com.android.launcher3.model;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class BaseLauncherBinder_BaseLauncherBinderFactory_Impl implements BaseLauncherBinder.BaseLauncherBinderFactory {
   private final BaseLauncherBinder_Factory delegateFactory;

   BaseLauncherBinder_BaseLauncherBinderFactory_Impl(BaseLauncherBinder_Factory delegateFactory) {
      this.delegateFactory = delegateFactory;
   }

   @Override
   public BaseLauncherBinder createBinder(BgDataModel.Callbacks[] callbacks) {
      // Each call builds a new binder through the delegate; only the callbacks array is chosen by
      // the caller.
      return this.delegateFactory.get(callbacks);
   }

   public static Provider createFactoryProvider(BaseLauncherBinder_Factory delegateFactory) {
      // The provider returned here always hands out this one adapter instance.
      return InstanceFactory.create(new BaseLauncherBinder_BaseLauncherBinderFactory_Impl(delegateFactory));
   }
}
