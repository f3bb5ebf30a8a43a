package com.android.launcher3.model;

import android.content.Context;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.icons.IconCache;

import qb.d_2;
import qb.h;

public final class ModelTaskController_Factory implements d_2 {
  private final h contextProvider;

  private final h iconCacheProvider;

  private final h dataModelProvider;

  private final h allAppsListProvider;

  private final h modelProvider;

  public ModelTaskController_Factory(h contextProvider,
      h iconCacheProvider, h dataModelProvider,
      h allAppsListProvider, h modelProvider) {
    this.contextProvider = contextProvider;
    this.iconCacheProvider = iconCacheProvider;
    this.dataModelProvider = dataModelProvider;
    this.allAppsListProvider = allAppsListProvider;
    this.modelProvider = modelProvider;
  }

  /**
   * Every call builds a new ModelTaskController. The casts are checked only at run time, so a
   * mis-wired field throws ClassCastException here.
   */
  @Override
  public ModelTaskController get() {
    return newInstance((Context) contextProvider.get(), (IconCache) iconCacheProvider.get(), (BgDataModel) dataModelProvider.get(), (AllAppsList) allAppsListProvider.get(), (LauncherModel) modelProvider.get());
  }

  public static ModelTaskController_Factory create(h contextProvider,
      h iconCacheProvider, h dataModelProvider,
      h allAppsListProvider, h modelProvider) {
    return new ModelTaskController_Factory(contextProvider, iconCacheProvider, dataModelProvider, allAppsListProvider, modelProvider);
  }

  /**
   * The parameter order matches the casts in get(); the untyped constructor arguments give no
   * compile-time check of that order.
   */
  public static ModelTaskController newInstance(Context context, IconCache iconCache,
      BgDataModel dataModel, AllAppsList allAppsList, LauncherModel model) {
    return new ModelTaskController(context, iconCache, dataModel, allAppsList, model);
  }
}
