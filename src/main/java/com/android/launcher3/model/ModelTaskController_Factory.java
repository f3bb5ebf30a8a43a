/*
 * Creates ModelTaskController objects from five Provider references that are held as raw types.
 * get() resolves all five and casts each one to its concrete type, then builds through
 * newInstance. create() only wraps the providers.
 */
package com.android.launcher3.model;

import android.content.Context;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.icons.IconCache;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ModelTaskController_Factory implements Factory {
  private final Provider contextProvider;

  private final Provider iconCacheProvider;

  private final Provider dataModelProvider;

  private final Provider allAppsListProvider;

  private final Provider modelProvider;

  public ModelTaskController_Factory(Provider contextProvider,
      Provider iconCacheProvider, Provider dataModelProvider,
      Provider allAppsListProvider, Provider modelProvider) {
    this.contextProvider = contextProvider;
    this.iconCacheProvider = iconCacheProvider;
    this.dataModelProvider = dataModelProvider;
    this.allAppsListProvider = allAppsListProvider;
    this.modelProvider = modelProvider;
  }

  @Override
  public ModelTaskController get() {
    // Each call builds a new ModelTaskController. If a provider supplies the wrong type, the cast
    // throws ClassCastException at this point.
    return newInstance((Context) contextProvider.get(), (IconCache) iconCacheProvider.get(), (BgDataModel) dataModelProvider.get(), (AllAppsList) allAppsListProvider.get(), (LauncherModel) modelProvider.get());
  }

  public static ModelTaskController_Factory create(Provider contextProvider,
      Provider iconCacheProvider, Provider dataModelProvider,
      Provider allAppsListProvider, Provider modelProvider) {
    return new ModelTaskController_Factory(contextProvider, iconCacheProvider, dataModelProvider, allAppsListProvider, modelProvider);
  }

  /**
   * The arguments keep the order context, iconCache, dataModel, allAppsList, model to match the
   * ModelTaskController constructor.
   */
  public static ModelTaskController newInstance(Context context, IconCache iconCache,
      BgDataModel dataModel, AllAppsList allAppsList, LauncherModel model) {
    return new ModelTaskController(context, iconCache, dataModel, allAppsList, model);
  }
}
