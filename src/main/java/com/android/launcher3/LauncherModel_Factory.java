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

import qb.d_2;
import qb.h;

import model.LauncherModelDbController;

/**
 * Builds a LauncherModel from fifteen injected dependencies. Each get() constructs a new model.
 */
public final class LauncherModel_Factory implements d_2 {
  private final h contextProvider;

  private final h taskControllerProvider;

  private final h iconCacheProvider;

  private final h prefsProvider;

  private final h installQueueProvider;

  /**
   * The database file name is injected as a plain String and cast from whatever this field's get()
   * returns.
   */
  private final h dbFileNameProvider;

  private final h initializerProvider;

  private final h lifecycleProvider;

  private final h modelDelegateProvider;

  private final h mBgAllAppsListProvider;

  private final h mBgDataModelProvider;

  private final h loaderFactoryProvider;

  private final h binderFactoryProvider;

  private final h spaceFinderFactoryProvider;

  private final h modelDbControllerProvider;

  /**
   * The argument order must match newInstance and the LauncherModel constructor. All fields share
   * one type, so swapping two still compiles and only surfaces later, at a cast or when the value
   * is used.
   */
  public LauncherModel_Factory(h contextProvider,
      h taskControllerProvider, h iconCacheProvider,
      h prefsProvider, h installQueueProvider,
      h dbFileNameProvider, h initializerProvider,
      h lifecycleProvider, h modelDelegateProvider,
      h mBgAllAppsListProvider, h mBgDataModelProvider,
      h loaderFactoryProvider, h binderFactoryProvider,
      h spaceFinderFactoryProvider, h modelDbControllerProvider) {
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
    // Thirteen dependencies are fetched and cast here. The task controller and space finder fields
    // are passed through uncalled because LauncherModel receives them as Providers, so no
    // ModelTaskController or WorkspaceItemSpaceFinder is obtained while the model is built. A
    // mismatched type fails with ClassCastException on this line.
    return newInstance((Context) contextProvider.get(), taskControllerProvider, (IconCache) iconCacheProvider.get(), (LauncherPrefs) prefsProvider.get(), (ItemInstallQueue) installQueueProvider.get(), (String) dbFileNameProvider.get(), (ModelInitializer) initializerProvider.get(), (DaggerSingletonTracker) lifecycleProvider.get(), (ModelDelegate) modelDelegateProvider.get(), (AllAppsList) mBgAllAppsListProvider.get(), (BgDataModel) mBgDataModelProvider.get(), (LoaderTask.LoaderTaskFactory) loaderFactoryProvider.get(), (BaseLauncherBinder.BaseLauncherBinderFactory) binderFactoryProvider.get(), spaceFinderFactoryProvider, (LauncherModelDbController) modelDbControllerProvider.get());
  }

  public static LauncherModel_Factory create(h contextProvider,
      h taskControllerProvider, h iconCacheProvider,
      h prefsProvider, h installQueueProvider,
      h dbFileNameProvider, h initializerProvider,
      h lifecycleProvider, h modelDelegateProvider,
      h mBgAllAppsListProvider, h mBgDataModelProvider,
      h loaderFactoryProvider, h binderFactoryProvider,
      h spaceFinderFactoryProvider, h modelDbControllerProvider) {
    return new LauncherModel_Factory(contextProvider, taskControllerProvider, iconCacheProvider, prefsProvider, installQueueProvider, dbFileNameProvider, initializerProvider, lifecycleProvider, modelDelegateProvider, mBgAllAppsListProvider, mBgDataModelProvider, loaderFactoryProvider, binderFactoryProvider, spaceFinderFactoryProvider, modelDbControllerProvider);
  }

  /**
   * Takes the task controller and space finder as Providers, leaving it to LauncherModel to decide
   * when those are obtained.
   */
  public static LauncherModel newInstance(Context context,
      Provider<ModelTaskController> taskControllerProvider, IconCache iconCache,
      LauncherPrefs prefs, ItemInstallQueue installQueue, String dbFileName,
      ModelInitializer initializer, DaggerSingletonTracker lifecycle,
      ModelDelegate modelDelegate, AllAppsList mBgAllAppsList,
      BgDataModel mBgDataModel, LoaderTask.LoaderTaskFactory loaderFactory,
      BaseLauncherBinder.BaseLauncherBinderFactory binderFactory,
      Provider<WorkspaceItemSpaceFinder> spaceFinderFactoryProvider,
      LauncherModelDbController modelDbController) {
    return new LauncherModel(context, taskControllerProvider, iconCache, prefs, installQueue, dbFileName, initializer, lifecycle, modelDelegate, mBgAllAppsList, mBgDataModel, loaderFactory, binderFactory, spaceFinderFactoryProvider, modelDbController);
  }
}
