// Stand-in for the Dagger factory generated for AOSP Launcher3 AllAppsList.
package com.android.launcher3.model;

import com.android.launcher3.AppFilter;
import com.android.launcher3.icons.IconCache;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AllAppsList_Factory implements Factory<AllAppsList> {
  private final Provider iconCacheProvider;

  private final Provider appFilterProvider;

  public AllAppsList_Factory(Provider iconCacheProvider, Provider appFilterProvider) {
    this.iconCacheProvider = iconCacheProvider;
    this.appFilterProvider = appFilterProvider;
  }

  @Override
  public AllAppsList get() {
    return newInstance((IconCache) iconCacheProvider.get(), (AppFilter) appFilterProvider.get());
  }

  public static AllAppsList_Factory create(Provider iconCacheProvider, Provider appFilterProvider) {
    return new AllAppsList_Factory(iconCacheProvider, appFilterProvider);
  }

  public static AllAppsList newInstance(IconCache iconCache, AppFilter appFilter) {
    return new AllAppsList(iconCache, appFilter);
  }
}
