package com.android.quickstep;

import android.content.Context;

import com.android.launcher3.graphics.ThemeManager;
import com.android.launcher3.statehandlers.DesktopVisibilityController;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.LockedUserState;

import javax.inject.Provider;

import pb.a_2;

import qb.c_2;
import qb.d_2;
import qb.h;
import qb.i;

/**
 * Builds a RecentsModel from eight providers. It keeps no instance, so every get() constructs a
 * new RecentsModel; any sharing has to come from whoever holds this factory.
 */
public final class RecentsModel_Factory implements d_2 {
   private final h contextProvider;
   private final h desktopVisibilityControllerProvider;
   private final h displayControllerProvider;
   private final h lockedUserStateProvider;
   private final h systemUiProxyProvider;
   private final h themeManagerLazyProvider;
   private final h topTaskTrackerProvider;
   private final h trackerProvider;

   /**
    * All eight parameters share type h, so a swapped argument still compiles; the order here must
    * match both create overloads and newInstance.
    */
   public RecentsModel_Factory(h contextProvider, h systemUiProxyProvider, h topTaskTrackerProvider, h displayControllerProvider, h lockedUserStateProvider, h themeManagerLazyProvider, h desktopVisibilityControllerProvider, h trackerProvider) {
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
    * RecentsModel as an a_2, not as a ThemeManager.
    */
   public static RecentsModel_Factory create(Provider<Context> contextProvider, Provider<SystemUiProxy> systemUiProxyProvider, Provider<TopTaskTracker> topTaskTrackerProvider, Provider<DisplayController> displayControllerProvider, Provider<LockedUserState> lockedUserStateProvider, Provider<ThemeManager> themeManagerProvider, Provider<DesktopVisibilityController> desktopVisibilityControllerProvider, Provider<DaggerSingletonTracker> trackerProvider) {
      return new RecentsModel_Factory(i.a(contextProvider), i.a(systemUiProxyProvider), i.a(topTaskTrackerProvider), i.a(displayControllerProvider), i.a(lockedUserStateProvider), i.a(themeManagerProvider), i.a(desktopVisibilityControllerProvider), i.a(trackerProvider));
   }

   public static RecentsModel_Factory create(h contextProvider, h systemUiProxyProvider, h topTaskTrackerProvider, h displayControllerProvider, h lockedUserStateProvider, h themeManagerLazyProvider, h desktopVisibilityControllerProvider, h trackerProvider) {
      return new RecentsModel_Factory(contextProvider, systemUiProxyProvider, topTaskTrackerProvider, displayControllerProvider, lockedUserStateProvider, themeManagerLazyProvider, desktopVisibilityControllerProvider, trackerProvider);
   }

   public static RecentsModel newInstance(Context context, SystemUiProxy systemUiProxy, TopTaskTracker topTaskTracker, DisplayController displayController, LockedUserState lockedUserState, a_2 themeManagerLazy, DesktopVisibilityController desktopVisibilityController, DaggerSingletonTracker tracker) {
      return new RecentsModel(context, systemUiProxy, topTaskTracker, displayController, lockedUserState, themeManagerLazy, desktopVisibilityController, tracker);
   }

   @Override
   public RecentsModel get() {
      // Every provider except the theme manager one is asked for its value on each call; that one
      // is passed to c_2.b instead of having its own get() called here.
      return newInstance((Context)this.contextProvider.get(), (SystemUiProxy)this.systemUiProxyProvider.get(), (TopTaskTracker)this.topTaskTrackerProvider.get(), (DisplayController)this.displayControllerProvider.get(), (LockedUserState)this.lockedUserStateProvider.get(), c_2.b(this.themeManagerLazyProvider), (DesktopVisibilityController)this.desktopVisibilityControllerProvider.get(), (DaggerSingletonTracker)this.trackerProvider.get());
   }
}
