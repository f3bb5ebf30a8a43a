package com.android.launcher3.model;

import qb.d_2;
import qb.h;
import app.status.NtWidgetsModel;

public final class BgDataModel_Factory implements d_2 {
   private final h widgetsModelProvider;

   public BgDataModel_Factory(h widgetsModelProvider) {
      this.widgetsModelProvider = widgetsModelProvider;
   }

   /**
    * Each call reads widgetsModelProvider again and builds a new BgDataModel; a value of the wrong
    * type fails here with ClassCastException.
    */
   @Override
   public BgDataModel get() {
      return newInstance((NtWidgetsModel) this.widgetsModelProvider.get());
   }

   public static BgDataModel_Factory create(h widgetsModelProvider) {
      return new BgDataModel_Factory(widgetsModelProvider);
   }

   public static BgDataModel newInstance(NtWidgetsModel widgetsModel) {
      return new BgDataModel(widgetsModel);
   }
}
