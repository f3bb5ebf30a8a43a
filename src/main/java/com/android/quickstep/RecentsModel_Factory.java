/*
 * Builds RecentsModel instances from eight dependency providers. The constructor, or either create
 * overload, stores the providers; get() then takes a value from each one and hands them to
 * newInstance, which calls the RecentsModel constructor with the arguments in the same order. The
 * theme manager provider is the one exception: it is wrapped so that RecentsModel receives a Lazy
 * handle rather than a resolved ThemeManager. Callers that already hold resolved objects can call
 * newInstance directly and skip the providers.
 */
package com.android.quickstep;

import android.content.Context;

import com.android.launcher3.graphics.ThemeManager;
import com.android.launcher3.statehandlers.DesktopVisibilityController;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.LockedUserState;

import javax.inject.Provider;

import dagger.Lazy;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Providers;

public final class RecentsModel_Factory implements Factory {
   /**
    * The fields use the raw provider type, so get() must cast each result back to the type
    * RecentsModel expects. A provider of the wrong type therefore fails only at that cast, when
    * get() runs.
    */
   private final dagger.internal.Provider contextProvider;
   private final dagger.internal.Provider desktopVisibilityControllerProvider;
   private final dagger.internal.Provider displayControllerProvider;
   private final dagger.internal.Provider lockedUserStateProvider;
   private final dagger.internal.Provider systemUiProxyProvider;
   /**
    * This class never calls get() on this provider. Only DoubleCheck.lazy reads it, so the
    * ThemeManager is resolved when RecentsModel first uses the Lazy, not when get() runs.
    */
   private final dagger.internal.Provider themeManagerLazyProvider;
   private final dagger.internal.Provider topTaskTrackerProvider;
   private final dagger.internal.Provider trackerProvider;

   /**
    * All eight parameters share type dagger.internal.Provider, so a swapped argument still compiles; the order here must
    * match both create overloads and newInstance.
    */
   public RecentsModel_Factory(dagger.internal.Provider contextProvider, dagger.internal.Provider systemUiProxyProvider, dagger.internal.Provider topTaskTrackerProvider, dagger.internal.Provider displayControllerProvider, dagger.internal.Provider lockedUserStateProvider, dagger.internal.Provider themeManagerLazyProvider, dagger.internal.Provider desktopVisibilityControllerProvider, dagger.internal.Provider trackerProvider) {
      // The fields are assigned in parameter order, which differs from the alphabetical order of
      // the field declarations. Only the names tie each parameter to its field.
      this.contextProvider = contextProvider;
      this.systemUiProxyProvider = systemUiProxyProvider;
      this.topTaskTrackerProvider = topTaskTrackerProvider;
      this.displayControllerProvider = displayControllerProvider;
      this.lockedUserStateProvider = lockedUserStateProvider;
      this.themeManagerLazyProvider = themeManagerLazyProvider;
      this.desktopVisibilityControllerProvider = desktopVisibilityControllerProvider;
      this.trackerProvider = trackerProvider;
   }

   /**
    * The ThemeManager provider is stored as themeManagerLazyProvider and later reaches
    * RecentsModel as a Lazy, not as a ThemeManager.
    */
   public static RecentsModel_Factory create(Provider<Context> contextProvider, Provider<SystemUiProxy> systemUiProxyProvider, Provider<TopTaskTracker> topTaskTrackerProvider, Provider<DisplayController> displayControllerProvider, Provider<LockedUserState> lockedUserStateProvider, Provider<ThemeManager> themeManagerProvider, Provider<DesktopVisibilityController> desktopVisibilityControllerProvider, Provider<DaggerSingletonTracker> trackerProvider) {
      // Providers.asDaggerProvider adapts each javax.inject.Provider to a
      // dagger.internal.Provider, so both overloads reach the same constructor.
      return new RecentsModel_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(systemUiProxyProvider), Providers.asDaggerProvider(topTaskTrackerProvider), Providers.asDaggerProvider(displayControllerProvider), Providers.asDaggerProvider(lockedUserStateProvider), Providers.asDaggerProvider(themeManagerProvider), Providers.asDaggerProvider(desktopVisibilityControllerProvider), Providers.asDaggerProvider(trackerProvider));
   }

   /**
    * This overload is for callers that already hold dagger.internal.Provider values, which are
    * stored as given with no wrapping.
    */
   public static RecentsModel_Factory create(dagger.internal.Provider<Context> contextProvider, dagger.internal.Provider<SystemUiProxy> systemUiProxyProvider, dagger.internal.Provider<TopTaskTracker> topTaskTrackerProvider, dagger.internal.Provider<DisplayController> displayControllerProvider, dagger.internal.Provider<LockedUserState> lockedUserStateProvider, dagger.internal.Provider<ThemeManager> themeManagerLazyProvider, dagger.internal.Provider<DesktopVisibilityController> desktopVisibilityControllerProvider, dagger.internal.Provider<DaggerSingletonTracker> trackerProvider) {
      return new RecentsModel_Factory(contextProvider, systemUiProxyProvider, topTaskTrackerProvider, displayControllerProvider, lockedUserStateProvider, themeManagerLazyProvider, desktopVisibilityControllerProvider, trackerProvider);
   }

   /**
    * Every value except themeManagerLazy arrives already resolved and is forwarded unchanged.
    */
   public static RecentsModel newInstance(Context context, SystemUiProxy systemUiProxy, TopTaskTracker topTaskTracker, DisplayController displayController, LockedUserState lockedUserState, Lazy<ThemeManager> themeManagerLazy, DesktopVisibilityController desktopVisibilityController, DaggerSingletonTracker tracker) {
      return new RecentsModel(context, systemUiProxy, topTaskTracker, displayController, lockedUserState, themeManagerLazy, desktopVisibilityController, tracker);
   }

   /**
    * Each call constructs a new RecentsModel and asks seven providers for fresh values. Whether
    * separate instances share dependencies therefore depends on how those providers create their
    * objects.
    */
   @Override
   public RecentsModel get() {
      // Every provider except the theme manager one is asked for its value on each call; that one
      // is passed to DoubleCheck.lazy instead of having its own get() called here.
      return newInstance((Context)this.contextProvider.get(), (SystemUiProxy)this.systemUiProxyProvider.get(), (TopTaskTracker)this.topTaskTrackerProvider.get(), (DisplayController)this.displayControllerProvider.get(), (LockedUserState)this.lockedUserStateProvider.get(), DoubleCheck.lazy(this.themeManagerLazyProvider), (DesktopVisibilityController)this.desktopVisibilityControllerProvider.get(), (DaggerSingletonTracker)this.trackerProvider.get());
   }
}
