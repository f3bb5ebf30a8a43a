package com.android.launcher3.model;

import qb.e_2;
import qb.h;

public final class BaseLauncherBinder_BaseLauncherBinderFactory_Impl implements BaseLauncherBinder.BaseLauncherBinderFactory {
   private final BaseLauncherBinder_Factory delegateFactory;

   BaseLauncherBinder_BaseLauncherBinderFactory_Impl(BaseLauncherBinder_Factory delegateFactory) {
      this.delegateFactory = delegateFactory;
   }

   @Override
   public BaseLauncherBinder createBinder(BgDataModel.Callbacks[] callbacks) {
      // Only callbacks differ per binder; every other constructor argument comes from the delegate
      // factory at the moment createBinder runs.
      return this.delegateFactory.get(callbacks);
   }

   public static h createFactoryProvider(BaseLauncherBinder_Factory delegateFactory) {
      return e_2.a(new BaseLauncherBinder_BaseLauncherBinderFactory_Impl(delegateFactory));
   }
}
