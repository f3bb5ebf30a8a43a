/*
 * Dagger factory for LauncherModel that gathers fifteen dependencies from providers given to
 * create. get resolves thirteen of them to concrete values at call time, while the task-controller
 * and space-finder providers are passed through still unresolved, so the model decides when and
 * how often to obtain those objects. newInstance is the shared construction path that get uses,
 * and it accepts already-resolved values for those thirteen. No instance is cached here; each get
 * call builds a fresh model from whatever the providers return at that moment.
 */
package com.android.launcher3;

import android.content.Context;

import com.android.launcher3.icons.IconCache;
import com.android.launcher3.model.AllAppsList;
import com.android.launcher3.model.BaseLauncherBinder;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.model.ItemInstallQueue;
import com.android.launcher3.model.LoaderTask;
import com.android.launcher3.model.ModelDelegate;
import com.android.launcher3.model.ModelInitializer;
import com.android.launcher3.model.ModelTaskController;
import com.android.launcher3.model.WorkspaceItemSpaceFinder;
import com.android.launcher3.util.DaggerSingletonTracker;

import javax.inject.Provider;

import dagger.internal.Factory;

import com.android.launcher3.model.ModelDbController;

public final class LauncherModel_Factory implements Factory {
  /**
   * All fields are raw dagger.internal.Provider, so types are only checked by the casts in get.
   */
  private final dagger.internal.Provider contextProvider;

  private final dagger.internal.Provider taskControllerProvider;

  private final dagger.internal.Provider iconCacheProvider;

  private final dagger.internal.Provider prefsProvider;

  private final dagger.internal.Provider installQueueProvider;

  /**
   * Resolved as a plain String, so this provider must be bound to the database file name, not to a
   * file or path object.
   */
  private final dagger.internal.Provider dbFileNameProvider;

  private final dagger.internal.Provider initializerProvider;

  private final dagger.internal.Provider lifecycleProvider;

  private final dagger.internal.Provider modelDelegateProvider;

  private final dagger.internal.Provider mBgAllAppsListProvider;

  private final dagger.internal.Provider mBgDataModelProvider;

  private final dagger.internal.Provider loaderFactoryProvider;

  private final dagger.internal.Provider binderFactoryProvider;

  private final dagger.internal.Provider spaceFinderFactoryProvider;

  private final dagger.internal.Provider modelDbControllerProvider;

  public LauncherModel_Factory(dagger.internal.Provider contextProvider,
      dagger.internal.Provider taskControllerProvider, dagger.internal.Provider iconCacheProvider,
      dagger.internal.Provider prefsProvider, dagger.internal.Provider installQueueProvider,
      dagger.internal.Provider dbFileNameProvider, dagger.internal.Provider initializerProvider,
      dagger.internal.Provider lifecycleProvider, dagger.internal.Provider modelDelegateProvider,
      dagger.internal.Provider mBgAllAppsListProvider, dagger.internal.Provider mBgDataModelProvider,
      dagger.internal.Provider loaderFactoryProvider, dagger.internal.Provider binderFactoryProvider,
      dagger.internal.Provider spaceFinderFactoryProvider, dagger.internal.Provider modelDbControllerProvider) {
    this.contextProvider = contextProvider;
    this.taskControllerProvider = taskControllerProvider;
    this.iconCacheProvider = iconCacheProvider;
    this.prefsProvider = prefsProvider;
    this.installQueueProvider = installQueueProvider;
    this.dbFileNameProvider = dbFileNameProvider;
    this.initializerProvider = initializerProvider;
    this.lifecycleProvider = lifecycleProvider;
    this.modelDelegateProvider = modelDelegateProvider;
    this.mBgAllAppsListProvider = mBgAllAppsListProvider;
    this.mBgDataModelProvider = mBgDataModelProvider;
    this.loaderFactoryProvider = loaderFactoryProvider;
    this.binderFactoryProvider = binderFactoryProvider;
    this.spaceFinderFactoryProvider = spaceFinderFactoryProvider;
    this.modelDbControllerProvider = modelDbControllerProvider;
  }

  @Override
  public LauncherModel get() {
    // The two providers left uncast are handed over as-is, which compiles because
    // dagger.internal.Provider extends javax.inject.Provider, the type newInstance expects. The
    // other arguments are fetched once, left to right in parameter order, and a wrongly bound
    // provider fails here with ClassCastException.
    return newInstance((Context) contextProvider.get(), taskControllerProvider, (IconCache) iconCacheProvider.get(), (LauncherPrefs) prefsProvider.get(), (ItemInstallQueue) installQueueProvider.get(), (String) dbFileNameProvider.get(), (ModelInitializer) initializerProvider.get(), (DaggerSingletonTracker) lifecycleProvider.get(), (ModelDelegate) modelDelegateProvider.get(), (AllAppsList) mBgAllAppsListProvider.get(), (BgDataModel) mBgDataModelProvider.get(), (LoaderTask.LoaderTaskFactory) loaderFactoryProvider.get(), (BaseLauncherBinder.BaseLauncherBinderFactory) binderFactoryProvider.get(), spaceFinderFactoryProvider, (ModelDbController) modelDbControllerProvider.get());
  }

  /**
   * Only stores the providers; none is queried until get runs, so building the factory does no
   * dependency work.
   */
  public static LauncherModel_Factory create(dagger.internal.Provider contextProvider,
      dagger.internal.Provider taskControllerProvider, dagger.internal.Provider iconCacheProvider,
      dagger.internal.Provider prefsProvider, dagger.internal.Provider installQueueProvider,
      dagger.internal.Provider dbFileNameProvider, dagger.internal.Provider initializerProvider,
      dagger.internal.Provider lifecycleProvider, dagger.internal.Provider modelDelegateProvider,
      dagger.internal.Provider mBgAllAppsListProvider, dagger.internal.Provider mBgDataModelProvider,
      dagger.internal.Provider loaderFactoryProvider, dagger.internal.Provider binderFactoryProvider,
      dagger.internal.Provider spaceFinderFactoryProvider, dagger.internal.Provider modelDbControllerProvider) {
    return new LauncherModel_Factory(contextProvider, taskControllerProvider, iconCacheProvider, prefsProvider, installQueueProvider, dbFileNameProvider, initializerProvider, lifecycleProvider, modelDelegateProvider, mBgAllAppsListProvider, mBgDataModelProvider, loaderFactoryProvider, binderFactoryProvider, spaceFinderFactoryProvider, modelDbControllerProvider);
  }

  /**
   * The two javax.inject.Provider parameters let LauncherModel request a ModelTaskController or
   * WorkspaceItemSpaceFinder on demand, possibly several times, instead of receiving one instance
   * fixed at construction.
   */
  public static LauncherModel newInstance(Context context,
      Provider<ModelTaskController> taskControllerProvider, IconCache iconCache,
      LauncherPrefs prefs, ItemInstallQueue installQueue, String dbFileName,
      ModelInitializer initializer, DaggerSingletonTracker lifecycle,
      ModelDelegate modelDelegate, AllAppsList mBgAllAppsList,
      BgDataModel mBgDataModel, LoaderTask.LoaderTaskFactory loaderFactory,
      BaseLauncherBinder.BaseLauncherBinderFactory binderFactory,
      Provider<WorkspaceItemSpaceFinder> spaceFinderFactoryProvider,
      ModelDbController modelDbController) {
    return new LauncherModel(context, taskControllerProvider, iconCache, prefs, installQueue, dbFileName, initializer, lifecycle, modelDelegate, mBgAllAppsList, mBgDataModel, loaderFactory, binderFactory, spaceFinderFactoryProvider, modelDbController);
  }
}
