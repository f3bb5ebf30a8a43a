/*
 * Builds BaseLauncherBinder instances from five injected providers plus a callbacks array given at
 * call time. get asks each provider for a value on every call, casts it to the expected parameter
 * type and passes everything to newInstance, which calls the constructor directly. create is a
 * static shorthand for the constructor.
 */
package com.android.launcher3.model;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherModel;

import dagger.internal.Provider;

public final class BaseLauncherBinder_Factory {
   /**
    * The providers are untyped, so the casts in get throw ClassCastException if one supplies a
    * value of another type.
    */
   private final Provider contextProvider;
   private final Provider idpProvider;
   private final Provider modelProvider;
   private final Provider dataModelProvider;
   private final Provider allAppsListProvider;

   public BaseLauncherBinder_Factory(Provider contextProvider, Provider idpProvider, Provider modelProvider, Provider dataModelProvider, Provider allAppsListProvider) {
      this.contextProvider = contextProvider;
      this.idpProvider = idpProvider;
      this.modelProvider = modelProvider;
      this.dataModelProvider = dataModelProvider;
      this.allAppsListProvider = allAppsListProvider;
   }

   public BaseLauncherBinder get(BgDataModel.Callbacks[] callbacks) {
      // Providers are queried in constructor order: context, device profile, model, data model,
      // all-apps list, then the caller's callbacks.
      return newInstance((Context) this.contextProvider.get(), (InvariantDeviceProfile) this.idpProvider.get(), (LauncherModel) this.modelProvider.get(), (BgDataModel) this.dataModelProvider.get(), (AllAppsList) this.allAppsListProvider.get(), callbacks);
   }

   public static BaseLauncherBinder_Factory create(Provider contextProvider, Provider idpProvider, Provider modelProvider, Provider dataModelProvider, Provider allAppsListProvider) {
      return new BaseLauncherBinder_Factory(contextProvider, idpProvider, modelProvider, dataModelProvider, allAppsListProvider);
   }

   public static BaseLauncherBinder newInstance(Context context, InvariantDeviceProfile profile, LauncherModel model, BgDataModel dataModel, AllAppsList allAppsList, BgDataModel.Callbacks[] callbacks) {
      return new BaseLauncherBinder(context, profile, model, dataModel, allAppsList, callbacks);
   }
}
