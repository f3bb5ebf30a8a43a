/*
 * Supplies BgDataModel instances through the dagger Factory interface, asking the widgets model
 * provider for a value on each get and handing it to the BgDataModel constructor.
 */
package com.android.launcher3.model;

import dagger.internal.Factory;
import dagger.internal.Provider;
import app.status.NtWidgetsModel;

public final class BgDataModel_Factory implements Factory {
   private final Provider widgetsModelProvider;

   public BgDataModel_Factory(Provider widgetsModelProvider) {
      this.widgetsModelProvider = widgetsModelProvider;
   }

   @Override
   public BgDataModel get() {
      // The provider is untyped, so a value of another type makes this cast throw
      // ClassCastException.
      return newInstance((NtWidgetsModel) this.widgetsModelProvider.get());
   }

   public static BgDataModel_Factory create(Provider widgetsModelProvider) {
      return new BgDataModel_Factory(widgetsModelProvider);
   }

   public static BgDataModel newInstance(NtWidgetsModel widgetsModel) {
      return new BgDataModel(widgetsModel);
   }
}
