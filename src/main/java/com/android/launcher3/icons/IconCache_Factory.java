/*
 * Builds IconCache objects for Dagger. The factory keeps one Provider for each IconCache
 * constructor argument. get() asks each provider for a value, casts it to the expected type and
 * hands it to newInstance(), which calls the IconCache constructor. create() and the constructor
 * only store providers, so no dependency is resolved until get() runs. Because the providers are
 * raw-typed, a provider placed in the wrong slot shows up only as a cast failure inside get().
 */
package com.android.launcher3.icons;

import android.content.Context;

import androidx.annotation.Nullable;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.pm.InstallSessionHelper;
import com.android.launcher3.pm.UserCache;
import com.android.launcher3.util.DaggerSingletonTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class IconCache_Factory implements Factory {

   private final Provider contextProvider;

   private final Provider renneDorProvider;

   private final Provider idpProvider;

   private final Provider iconProvider;

   private final Provider dbFileNameProvider;

   private final Provider installSessionHelperProvider;

   private final Provider lifecycleProvider;

   private final Provider userCacheProvider;

   @Override
   public IconCache get() {
      // Arguments are passed in newInstance()'s parameter order rather than the field order; for
      // example, renneDorProvider is declared second but its value goes seventh.
      return newInstance(
         (Context) contextProvider.get(),
         (InvariantDeviceProfile) idpProvider.get(),
         (String) dbFileNameProvider.get(),
         (UserCache) userCacheProvider.get(),
         (LauncherIconProvider) iconProvider.get(),
         (InstallSessionHelper) installSessionHelperProvider.get(),
         (LauncherIcons.RenneDor) renneDorProvider.get(),
         (DaggerSingletonTracker) lifecycleProvider.get());
   }

   /**
    * All parameters share type Provider, so swapping two still compiles; keep this order matching
    * create() and the newInstance() call.
    */
   public IconCache_Factory(Provider contextProvider,
           Provider idpProvider,
           Provider dbFileNameProvider,
           Provider userCacheProvider,
           Provider iconProvider,
           Provider installSessionHelperProvider,
           Provider renneDorProvider,
           Provider lifecycleProvider) {
      // Providers are stored without null checks, so a null provider fails only when get() calls
      // it.
      this.contextProvider = contextProvider;
      this.idpProvider = idpProvider;
      this.dbFileNameProvider = dbFileNameProvider;
      this.userCacheProvider = userCacheProvider;
      this.iconProvider = iconProvider;
      this.installSessionHelperProvider = installSessionHelperProvider;
      this.renneDorProvider = renneDorProvider;
      this.lifecycleProvider = lifecycleProvider;
   }

   /**
    * Forwards every provider unchanged to the constructor, so the same slot order must be kept
    * here.
    */
   public static IconCache_Factory create(Provider contextProvider,
           Provider idpProvider,
           Provider dbFileNameProvider,
           Provider userCacheProvider,
           Provider iconProvider,
           Provider installSessionHelperProvider,
           Provider renneDorProvider,
           Provider lifecycleProvider) {
      return new IconCache_Factory(
         contextProvider,
         idpProvider,
         dbFileNameProvider,
         userCacheProvider,
         iconProvider,
         installSessionHelperProvider,
         renneDorProvider,
         lifecycleProvider);
   }

   /**
    * dbFileName may be null and is passed through as is; nothing is cached, so each call builds a
    * separate IconCache.
    */
   public static IconCache newInstance(Context context,
           InvariantDeviceProfile idp,
           @Nullable String dbFileName,
           UserCache userCache,
           LauncherIconProvider iconProvider,
           InstallSessionHelper installSessionHelper,
           LauncherIcons.RenneDor renneDor,
           DaggerSingletonTracker lifecycle) {
      return new IconCache(context, idp, dbFileName, userCache, iconProvider, installSessionHelper, renneDor, lifecycle);
   }
}
