/*
 * Declares the app-wide Dagger component for quickstep by extending the base launcher component
 * with accessors for recents, gesture, window, theming, widget, search and private-space objects.
 * Every member is a no-argument method whose return type selects the binding Dagger hands back, so
 * callers fetch these objects from the built component. Accessors marked @Override restate methods
 * a supertype already declares. Because their signatures match, each gets one generated body.
 */
package com.android.quickstep.dagger;

import app.config.SingleConfigHelper;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherPrefs;
import com.android.launcher3.RemoveAnimationSettingsTracker;
import com.android.launcher3.dagger.ActivityContextComponent;
import com.android.launcher3.dagger.LauncherBaseAppComponent;
import com.android.launcher3.graphics.GridCustomizationsProxy;
import com.android.launcher3.graphics.ThemeManager;
import com.android.launcher3.graphics.theme.ThemePreference;
import com.android.launcher3.icons.LauncherIcons;
import com.android.launcher3.model.ItemInstallQueue;
import com.android.launcher3.model.LoaderCursor;
import com.android.launcher3.model.WellbeingModel;
import com.android.launcher3.model.WidgetsFilterDataProvider;
import com.android.launcher3.pm.InstallSessionHelper;
import com.android.launcher3.pm.UserCache;
import com.android.launcher3.qsb.OSEManager;
import com.android.launcher3.qsb.OseWidgetManager;
import com.android.launcher3.statehandlers.DesktopVisibilityController;
import com.android.launcher3.util.ApiWrapper;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.DynamicResource;
import com.android.launcher3.util.LockedUserState;
import com.android.launcher3.util.MSDLPlayerWrapper;
import com.android.launcher3.util.PackageManagerHelper;
import com.android.launcher3.util.PluginManagerWrapper;
import com.android.launcher3.util.ScreenOnTracker;
import com.android.launcher3.util.SettingsCache;
import com.android.launcher3.util.VibratorWrapper;
import com.android.launcher3.util.WallpaperColorHints;
import com.android.launcher3.util.window.RefreshRateTracker;
import com.android.launcher3.util.window.WindowManagerProxy;
import com.android.launcher3.widget.LauncherWidgetHolder;
import com.android.launcher3.widget.custom.CustomWidgetManager;
import com.android.launcher3.widget.util.WidgetSizeHandler;
import com.android.quickstep.OverviewComponentObserver;
import com.android.quickstep.RecentsAnimationDeviceState;
import com.android.quickstep.RecentsModel;
import com.android.quickstep.RotationTouchHelper;
import com.android.quickstep.SimpleOrientationTouchTransformer;
import com.android.quickstep.SystemDecorationChangeObserver;
import com.android.quickstep.SystemUiProxy;
import com.android.quickstep.TopTaskTracker;
import com.android.quickstep.fallback.window.RecentsDisplayModel;
import com.android.quickstep.logging.SettingsChangeLogger;
import com.android.quickstep.util.AsyncClockEventDelegate;
import com.android.quickstep.util.ContextualSearchHapticManager;
import com.android.quickstep.util.ContextualSearchStateManager;
import com.taltato.launcher.privatespace.PrivateSpaceController;
import com.taltato.launcher.privatespace.PrivateAppRepository;
import com.taltato.launcher.privatespace.PrivateSpaceModel;
import com.taltato.launcher.search.es.AppDataManager;

import app.rennedor.PooledIconFactory;

import app.workspace.insert.SearchAppDataSource;

import normevo.MonoIconFactory;

import app.search.drawer.SearchUIProxy;

import app.privatespace3.SystemPrivateAppState;

import launcher.extras.WorkManagerHolder;

/**
 * Dagger component for the base application object in Launcher.
 *
 * To create instances of activity-scoped classes, see
 * {@link ActivityContextComponent} or its builder.
 */
public interface QuickstepBaseAppComponent extends LauncherBaseAppComponent {

    /** Builder for ActivityContextComponent */
    ActivityContextComponent.Builder getActivityContextComponentBuilder();

    /** Accessor for overview component observer */
    OverviewComponentObserver getOverviewComponentObserver();

    /** Accessor for {@link SystemUiProxy} */
    SystemUiProxy getSystemUiProxy();

    /** Accessor for app context based recents model */
    RecentsModel getRecentsModel();

    /** Accessor for {@link RecentsAnimationDeviceState} */
    RecentsAnimationDeviceState getRecentsAnimationDeviceState();

    /** Accessor for {@link RotationTouchHelper} */
    RotationTouchHelper getRotationTouchHelper();

    /** Accessor for {@link SimpleOrientationTouchTransformer} */
    SimpleOrientationTouchTransformer getSimpleOrientationTouchTransformer();

    /** Accessor for {@link WindowManagerProxy} */
    @Override
    WindowManagerProxy getWmProxy();

    /** Accessor for {@link RecentsDisplayModel} */
    RecentsDisplayModel getRecentsDisplayModel();

    /** Accessor for {@link LauncherAppState} */
    LauncherAppState getLauncherAppState();

    /** Accessor for {@link RefreshRateTracker} */
    RefreshRateTracker getFrameRateProvider();

    /** Accessor for {@link OseWidgetManager} */
    OseWidgetManager getOseWidgetManager();

    /** Accessor for {@link WidgetSizeHandler} */
    WidgetSizeHandler getWidgetSizeHandler();

    /** Accessor for {@link SingleConfigHelper} */
    SingleConfigHelper getSingleConfigHelper();

    /** Accessor for {@link TopTaskTracker} */
    TopTaskTracker getTopTaskTracker();

    /** Accessor for {@link LauncherIcons.RenneDor} */
    LauncherIcons.RenneDor getRenneDor();

    /** Accessor for {@link DesktopVisibilityController} */
    DesktopVisibilityController getDesktopVisibilityController();

    /** Accessor for {@link SystemDecorationChangeObserver} */
    SystemDecorationChangeObserver getSystemDecorationChangeObserver();

    // Private space model
    PrivateSpaceModel getPrivateSpaceModel();
    // Private space controller
    PrivateSpaceController getPrivateSpaceController();
    // Private app repository
    PrivateAppRepository getPrivateAppRepository();

    /** Accessor for {@link GridCustomizationsProxy} */
    GridCustomizationsProxy getGridCustomizationsProxy();

    /** Accessor for {@link LoaderCursor.LoaderCursorFactory} */
    LoaderCursor.LoaderCursorFactory getLoaderCursorFactory();

    /** Accessor for {@link WellbeingModel} */
    WellbeingModel getWellbeingModel();

    /** Accessor for {@link OSEManager} */
    OSEManager getOseManager();

    /** Accessor for {@link LauncherWidgetHolder.WidgetHolderFactory} */
    LauncherWidgetHolder.WidgetHolderFactory getWidgetHolderFactory();

    /** Accessor for {@link SearchUIProxy} */
    SearchUIProxy getSearchUIProxy();

    // Private space
    SystemPrivateAppState getSystemPrivateAppState();

    /**
     * With no qualifier annotation present, the return type alone picks which binding serves this
     * call.
     */
    AsyncClockEventDelegate getAsyncClockEventDelegate();

    /**
     * Restated from a supertype; since the signature matches, Dagger emits a single implementation
     * that satisfies both declarations.
     */
    @Override
    InvariantDeviceProfile getIDP();

    @Override
    LockedUserState getLockedUserState();

    @Override
    VibratorWrapper getVibratorWrapper();

    /**
     * Redeclaring changes no behavior for callers holding the base component type; they reach the
     * same generated method.
     */
    @Override
    WallpaperColorHints getWallpaperColorHints();

    /**
     * Like each accessor here, this one is resolved when the component is generated, not looked up
     * by name at run time.
     */
    @Override
    DisplayController getDisplayController();

    @Override
    MSDLPlayerWrapper getMSDLPlayerWrapper();

    /**
     * Shares its return type with getFrameRateProvider, so both resolve to the one
     * RefreshRateTracker binding. Whether they yield the same object depends on that binding's
     * scope.
     */
    RefreshRateTracker getRefreshRateTracker();

    // Search related.
    ContextualSearchHapticManager getContextualSearchHapticManager();
    /**
     * If the graph has no binding for this type, Dagger reports an error at compile time rather
     * than failing at this call.
     */
    ContextualSearchStateManager getContextualSearchStateManager();

    @Override
    CustomWidgetManager getCustomWidgetManager();

    @Override
    PluginManagerWrapper getPluginManagerWrapper();

    @Override
    ApiWrapper getApiWrapper();

    /**
     * Callers may invoke this repeatedly. An unscoped binding would build a new object each time,
     * and a scoped one returns the cached object.
     */
    @Override
    ScreenOnTracker getScreenOnTracker();

    DaggerSingletonTracker getDaggerSingletonTracker();

    @Override
    InstallSessionHelper getInstallSessionHelper();

    /**
     * Provision methods cannot take parameters. Whatever this object needs must itself be bound in
     * the graph.
     */
    @Override
    UserCache getUserCache();

    @Override
    LauncherPrefs getLauncherPrefs();

    /**
     * Reached through the component by code that is not itself injected.
     */
    @Override
    DynamicResource getDynamicResource();

    @Override
    PackageManagerHelper getPackageManagerHelper();

    @Override
    RemoveAnimationSettingsTracker getRemoveAnimationSettingsTracker();

    @Override
    ThemeManager getThemeManager();

    /**
     * ThemePreference and getThemeManager's type are different types, so each is served by its own
     * binding.
     */
    ThemePreference getThemePreference();

    @Override
    ItemInstallQueue getItemInstallQueue();

    /**
     * A cycle among these bindings without a Provider or Lazy edge is rejected by Dagger when it
     * generates the component.
     */
    @Override
    SettingsCache getSettingsCache();

    /**
     * Any inputs the logger needs are supplied by the graph, not by the caller.
     */
    SettingsChangeLogger getSettingsChangeLogger();

    /**
     * Dagger matches on the WorkManagerHolder return type and ignores the method name, so renaming
     * the method leaves the binding unchanged.
     */
    WorkManagerHolder getWorkManagerWrapper();

    /**
     * Removing this accessor does not remove the binding; other injected classes can still request
     * the type.
     */
    WidgetsFilterDataProvider getWidgetsFilterDataProvider();
    /**
     * Each RenneDor here is a distinct nested type, so this, getNTRenneDor and getRenneDor resolve
     * to separate bindings.
     */
    MonoIconFactory.RenneDor getPopWindowRenneDor();

    /**
     * Returns PooledIconFactory.IconFactoryPool. That nested type, not the getNTRenneDor name,
     * decides which binding is used.
     */
    PooledIconFactory.IconFactoryPool getNTRenneDor();
    SearchAppDataSource getSearchAppDataSource();
    /**
     * A second binding for this same unqualified type would make Dagger fail with a
     * duplicate-binding error.
     */
    AppDataManager getAppDataManager();
}
