/*
 * Wires the object graph behind a launcher preview as a Dagger component. A builder collects the
 * app context, preferences, layout parser factory, widget holder factory, safe-mode flag and an
 * optional icon database name, then constructs PreviewAppComponentImpl. Its constructor runs four
 * initialize phases in a fixed order, turning bound values into InstanceFactory providers and most
 * dependencies into DoubleCheck providers, which create one instance lazily on the first get() and
 * reuse it afterwards. The launcher model depends on the loader, binder and task controller, and
 * they depend on it, so it starts as a DelegateFactory and gets its real provider at the end of
 * the second phase. Getters expose the providers by casting raw Provider results, and a child
 * ActivityContextComponent reuses the parent's shared OseWidgetManager.
 */
package com.android.launcher3.graphics;

import android.content.Context;

import androidx.annotation.Nullable;

import com.android.launcher3.AppFilter_Factory;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.InvariantDeviceProfile_Factory;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherModel_Factory;
import com.android.launcher3.LauncherPrefs;
import com.android.launcher3.RemoveAnimationSettingsTracker;
import com.android.launcher3.RemoveAnimationSettingsTracker_Factory;
import com.android.launcher3.dagger.ActivityContextComponent;
import com.android.launcher3.dagger.StaticObjectModule_ProvideGestureExclusionManagerFactory;
import com.android.launcher3.dagger.StaticObjectModule_ProvideRefreshRateTrackerFactory;
import com.android.launcher3.graphics.theme.ThemePreference;
import com.android.launcher3.graphics.theme.ThemePreference_Factory;
import com.android.launcher3.icons.IconCache;
import com.android.launcher3.icons.IconCache_Factory;
import com.android.launcher3.icons.LauncherIconProvider;
import com.android.launcher3.icons.LauncherIconProvider_Factory;
import com.android.launcher3.icons.LauncherIcons;
import com.android.launcher3.icons.LauncherIcons_Factory;
import com.android.launcher3.icons.LauncherIcons_RenneDor_Factory;
import com.android.launcher3.icons.LauncherIcons_LauncherIconsFactory_Impl;
import com.android.launcher3.model.AllAppsList_Factory;
import com.android.launcher3.model.BaseLauncherBinder;
import com.android.launcher3.model.BaseLauncherBinder_BaseLauncherBinderFactory_Impl;
import com.android.launcher3.model.BaseLauncherBinder_Factory;
import com.android.launcher3.model.BgDataModel;
import com.android.launcher3.model.BgDataModel_Factory;
import com.android.launcher3.model.ItemInstallQueue;
import com.android.launcher3.model.ItemInstallQueue_Factory;
import com.android.launcher3.model.LayoutParserFactory;
import com.android.launcher3.model.LoaderCursor;
import com.android.launcher3.model.LoaderCursor_Factory;
import com.android.launcher3.model.LoaderCursor_LoaderCursorFactory_Impl;
import com.android.launcher3.model.LoaderTask;
import com.android.launcher3.model.LoaderTask_LoaderTaskFactory_Impl;
import com.android.launcher3.model.ModelInitializer_Factory;
import com.android.launcher3.model.ModelTaskController_Factory;
import com.android.launcher3.model.QuickstepModelDelegate_Factory;
import com.android.launcher3.model.WellbeingModel;
import com.android.launcher3.model.WellbeingModel_Factory;
import com.android.launcher3.model.WidgetsFilterDataProvider;
import com.android.launcher3.model.WidgetsFilterDataProvider_Factory;
import com.android.launcher3.model.WorkspaceItemSpaceFinder_Factory;
import com.android.launcher3.pm.InstallSessionHelper;
import com.android.launcher3.pm.InstallSessionHelper_Factory;
import com.android.launcher3.pm.UserCache;
import com.android.launcher3.pm.UserCache_Factory;
import com.android.launcher3.qsb.OSEManager;
import com.android.launcher3.qsb.OSEManager_Factory;
import com.android.launcher3.qsb.OseWidgetManager;
import com.android.launcher3.qsb.OseWidgetManager_Factory;
import com.android.launcher3.qsb.OseWidgetOptionsProvider;
import com.android.launcher3.qsb.QsbAppWidgetHost_Factory;
import com.android.launcher3.statehandlers.DesktopVisibilityController;
import com.android.launcher3.statehandlers.DesktopVisibilityController_Factory;
import com.android.launcher3.uioverrides.SystemApiWrapper_Factory;
import com.android.launcher3.uioverrides.plugins.PluginManagerWrapperImpl_Factory;
import com.android.launcher3.util.ApiWrapper;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DaggerSingletonTracker_Factory;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.DisplayController_Factory;
import com.android.launcher3.util.DynamicResource;
import com.android.launcher3.util.DynamicResource_Factory;
import com.android.launcher3.util.LockedUserState;
import com.android.launcher3.util.LockedUserState_Factory;
import com.android.launcher3.util.MSDLPlayerWrapper;
import com.android.launcher3.util.MSDLPlayerWrapper_Factory;
import com.android.launcher3.util.PackageManagerHelper;
import com.android.launcher3.util.PackageManagerHelper_Factory;
import com.android.launcher3.util.PluginManagerWrapper;
import com.android.launcher3.util.ScreenOnTracker;
import com.android.launcher3.util.ScreenOnTracker_Factory;
import com.android.launcher3.util.SettingsCache;
import com.android.launcher3.util.SettingsCache_Factory;
import com.android.launcher3.util.VibratorWrapper;
import com.android.launcher3.util.VibratorWrapper_Factory;
import com.android.launcher3.util.WallpaperColorHints;
import com.android.launcher3.util.WallpaperColorHints_Factory;
import com.android.launcher3.util.window.RefreshRateTracker;
import com.android.launcher3.util.window.WindowManagerProxy;
import com.android.launcher3.views.ActivityContext;
import com.android.launcher3.widget.LauncherWidgetHolder;
import com.android.launcher3.widget.custom.CustomWidgetManager;
import com.android.launcher3.widget.custom.CustomWidgetManager_Factory;
import com.android.launcher3.widget.util.WidgetSizeHandler;
import com.android.launcher3.widget.util.WidgetSizeHandler_Factory;
import com.android.quickstep.OverviewComponentObserver;
import com.android.quickstep.OverviewComponentObserver_Factory;
import com.android.quickstep.RecentsAnimationDeviceState;
import com.android.quickstep.RecentsAnimationDeviceState_Factory;
import com.android.quickstep.RecentsModel;
import com.android.quickstep.RecentsModel_Factory;
import com.android.quickstep.RotationTouchHelper;
import com.android.quickstep.RotationTouchHelper_Factory;
import com.android.quickstep.SimpleOrientationTouchTransformer;
import com.android.quickstep.SimpleOrientationTouchTransformer_Factory;
import com.android.quickstep.SystemDecorationChangeObserver;
import com.android.quickstep.SystemDecorationChangeObserver_Factory;
import com.android.quickstep.SystemUiProxy;
import com.android.quickstep.SystemUiProxy_Factory;
import com.android.quickstep.TopTaskTracker;
import com.android.quickstep.TopTaskTracker_Factory;
import com.android.quickstep.fallback.window.RecentsDisplayModel;
import com.android.quickstep.fallback.window.RecentsDisplayModel_Factory;
import com.android.quickstep.logging.SettingsChangeLogger;
import com.android.quickstep.logging.SettingsChangeLogger_Factory;
import com.android.quickstep.util.AsyncClockEventDelegate;
import com.android.quickstep.util.AsyncClockEventDelegate_Factory;
import com.android.quickstep.util.ContextualSearchHapticManager;
import com.android.quickstep.util.ContextualSearchHapticManager_Factory;
import com.android.quickstep.util.ContextualSearchStateManager;
import com.android.quickstep.util.ContextualSearchStateManager_Factory;
import com.android.quickstep.util.SystemWindowManagerProxy_Factory;
import com.taltato.launcher.privatespace.PrivateAppRepository;
import com.taltato.launcher.privatespace.PrivateSpaceController;
import com.taltato.launcher.privatespace.PrivateSpaceModel;
import com.taltato.launcher.search.es.AppDataManager;

import app.location.CutoutDrawableFactory;

import app.workspace.insert.SearchAppDataSource;
import app.workspace.insert.SearchAppDataSourceFactory;

import app.config.SingleConfigHelper;
import app.config.SingleConfigHelperFactory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.rennedor.IconFactoryPoolProvider;
import app.rennedor.PooledIconFactory;
import app.rennedor.IconFactoryCreatorProvider;
import app.rennedor.IconFactoryModule;

import normevo.PopWindowRenneDorFactory;
import normevo.MonoIconFactory;
import normevo.PopWindowIconsFactoryProvider;
import normevo.PopWindowIconsProvider;

import app.status.LoaderFactory;
import app.status.LayoutParserProvider;
import app.status.BgWidgetsModelFactory;

import app.privatespace3.SystemPrivateAppState;
import app.privatespace3.SystemPrivateAppStateFactory;

import providers.PrivateSpaceHelperProvider;
import providers.PrivateSpaceControllerProvider;
import providers.PrivateSpaceProvider;

import dagger.internal.SetFactory;

import app.search.drawer.SearchUIProxy;
import app.search.drawer.SearchUIProxyFactory;

import launcher.extras.WorkManagerHolder;
import launcher.extras.WorkManagerWrapperFactory;

/**
 * Holds no state of its own; builder() is the only entry point.
 */
public abstract class DaggerLauncherPreviewRenderer_PreviewAppComponent {
    /**
     * Each call returns a new Builder. Every DoubleCheck provider lives inside one
     * PreviewAppComponentImpl, so components built from separate builders share no scoped
     * instances.
     */
    public static LauncherPreviewRenderer.PreviewAppComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Setters can be called in any order and repeated, with the last value kept; nothing is
     * checked across fields until build().
     */
    private static final class Builder implements LauncherPreviewRenderer.PreviewAppComponent.Builder {
        private Context appContext;
        /**
         * Kept boxed so that null means setSafeModeEnabled() was never called, which build()
         * relies on to demand the flag.
         */
        private Boolean setSafeModeEnabled;
        private LauncherPrefs bindPrefs;
        private LayoutParserFactory bindParserFactory;
        private LauncherWidgetHolder.WidgetHolderFactory bindWidgetsFactory;
        /**
         * The only optional input: build() does not check it, so it may stay null and is later
         * bound through InstanceFactory.createNullable.
         */
        private String iconsDbName;

        @Override
        public Builder appContext(Context context) {
            // Preconditions.checkNotNull throws NullPointerException for a null context, so a null
            // argument fails at the setter, while a setter that is never called fails later in
            // build().
            appContext = (Context) Preconditions.checkNotNull(context);
            return this;
        }

        @Override
        public Builder bindParserFactory(LayoutParserFactory factory) {
            // Stored only to be bound in initialize2, where it reaches the model through
            // LayoutParserProvider; null is rejected here.
            bindParserFactory = (LayoutParserFactory) Preconditions.checkNotNull(factory);
            return this;
        }

        @Override
        public Builder bindPrefs(LauncherPrefs prefs) {
            // The same prefs object is bound as a provider and is also returned unchanged by
            // getLauncherPrefs().
            bindPrefs = (LauncherPrefs) Preconditions.checkNotNull(prefs);
            return this;
        }

        @Override
        public Builder bindWidgetsFactory(LauncherWidgetHolder.WidgetHolderFactory factory) {
            // Never wrapped in a provider; getWidgetHolderFactory() hands back this very object.
            bindWidgetsFactory = (LauncherWidgetHolder.WidgetHolderFactory) Preconditions.checkNotNull(factory);
            return this;
        }

        @Override
        public LauncherPreviewRenderer.PreviewAppComponent build() {
            // Each required input is checked in turn, and the first one still null makes
            // checkBuilderRequirement throw IllegalStateException naming its class. For example,
            // setting the context, prefs, parser factory and widget factory but never calling
            // setSafeModeEnabled fails on the Boolean check. iconsDbName is not checked.
            Preconditions.checkBuilderRequirement(appContext, Context.class);
            Preconditions.checkBuilderRequirement(setSafeModeEnabled, Boolean.class);
            Preconditions.checkBuilderRequirement(bindPrefs, LauncherPrefs.class);
            Preconditions.checkBuilderRequirement(bindParserFactory, LayoutParserFactory.class);
            Preconditions.checkBuilderRequirement(bindWidgetsFactory, LauncherWidgetHolder.WidgetHolderFactory.class);
            // All provider wiring happens inside this constructor call, but DoubleCheck-wrapped
            // entries create their objects only when something first calls get().
            return new PreviewAppComponentImpl(appContext, iconsDbName, setSafeModeEnabled, bindPrefs, bindParserFactory, bindWidgetsFactory);
        }

        @Override
        public Builder iconsDbName(@Nullable String str) {
            iconsDbName = str;
            return this;
        }

        @Override
        public Builder setSafeModeEnabled(boolean enabled) {
            // The primitive argument is boxed on assignment, so after this call the field is
            // non-null and build() treats the flag as set, whether it is true or false.
            setSafeModeEnabled = (Boolean) Preconditions.checkNotNull(enabled);
            return this;
        }
    }

    /**
     * Holds one provider per dependency. Each field is assigned once during construction and then
     * read by the getters below and by ActivityContextComponentImpl.
     */
    private static final class PreviewAppComponentImpl implements LauncherPreviewRenderer.PreviewAppComponent {
        /**
         * Fields are raw Provider, so each getter casts the result of get() to the type it
         * returns; wiring a field to the wrong factory would surface only at that cast.
         */
        private Provider allAppsListProvider;
        private Provider appContextProvider;
        private Provider appDataManagerProvider;
        private Provider appFilterProvider;
        private Provider asyncClockEventDelegateProvider;
        private Provider baseLauncherBinderFactoryProvider;
        /**
         * Kept as the concrete factory type rather than Provider. It is used only as the input to
         * createFactoryProvider, whose result backs getBaseLauncherBinderFactory() and the
         * launcher model.
         */
        private BaseLauncherBinder_Factory baseLauncherBinderProvider;
        private Provider bgDataModelProvider;
        private Provider bindParserFactoryProvider;
        private Provider bindPrefsProvider;
        private Provider contextualSearchHapticManagerProvider;
        private Provider contextualSearchStateManagerProvider;
        private Provider customWidgetManagerProvider;
        private Provider daggerSingletonTrackerProvider;
        private Provider desktopVisibilityControllerProvider;
        private Provider displayControllerProvider;
        private Provider dynamicResourceProvider;
        private Provider gridCustomizationsProxyProvider;
        private Provider iconCacheProvider;
        /**
         * Unscoped, so nothing in this component caches its result; it is passed to
         * ThemeManager_Factory by a cast to its concrete type.
         */
        private Provider iconControllerFactoryProvider;
        /**
         * Scoped pool built over the LauncherIcons factory chain; the icon cache, model
         * initializer and getRenneDor() all read this one provider.
         */
        private Provider renneDorProvider;
        private Provider iconsDbNameProvider;
        private Provider installSessionHelperProvider;
        private Provider invariantDeviceProfileProvider;
        private Provider itemInstallQueueProvider;
        private Provider launcherIconProvider;
        private Provider launcherIconsFactoryProvider;
        /**
         * Concrete and unscoped, kept only to feed
         * LauncherIcons_LauncherIconsFactory_Impl.createFactoryProvider in initialize2.
         */
        private LauncherIcons_Factory launcherIconsProvider;
        /**
         * Holds a DelegateFactory rather than a direct provider, so it can be handed to the task
         * controller, cursor, loader, binder and space finder before the real LauncherModel
         * provider exists.
         */
        private Provider launcherModelProvider;
        private Provider loaderCursorFactoryProvider;
        /**
         * Concrete cursor factory, used only to build loaderCursorFactoryProvider.
         */
        private LoaderCursor_Factory loaderCursorProvider;
        private Provider loaderTaskFactoryProvider;
        private Provider lockedUserStateProvider;
        private Provider mSDLPlayerWrapperProvider;
        private Provider modelInitializerProvider;
        private Provider modelTaskControllerProvider;
        /**
         * A second icon pool, separate from renneDorProvider, built from the IconFactoryModule
         * chain in initialize4 and exposed by getNTRenneDor().
         */
        private Provider nTRenneDorProvider;
        private Provider nTLauncherIconsFactoryProvider;
        /**
         * Concrete module type, used only as the input to IconFactoryCreatorProvider.provide.
         */
        private IconFactoryModule nTLauncherIconsProvider;
        /**
         * Concrete LoaderFactory, wrapped by LoaderTask_LoaderTaskFactory_Impl so that
         * getLoaderTaskFactory() and the launcher model obtain loader tasks through it.
         */
        private LoaderFactory nTLoaderTaskProvider;
        private Provider nTModelDbControllerProvider;
        private Provider nTPopWindowRenneDorProvider;
        private Provider nTPopWindowIconsFactoryProvider;
        /**
         * Concrete type used only to feed PopWindowIconsFactoryProvider.provide, which in turn
         * feeds the scoped pop-window pool.
         */
        private PopWindowIconsProvider nTPopWindowIconsProvider;
        private Provider nTWidgetsModelProvider;
        private Provider oSEManagerProvider;
        private Provider oseWidgetManagerProvider;
        private Provider overviewComponentObserverProvider;
        private Provider packageManagerHelperProvider;
        private Provider pluginManagerWrapperImplProvider;
        private Provider privateAppRepositoryProvider;
        private Provider privateSpaceControllerProvider;
        private Provider privateSpaceModelProvider;
        private Provider qsbAppWidgetHostProvider;
        private Provider quickstepModelDelegateProvider;
        private Provider recentsAnimationDeviceStateProvider;
        private Provider recentsDisplayModelProvider;
        private Provider recentsModelProvider;
        private Provider removeAnimationSettingsTrackerProvider;
        private Provider rotationTouchHelperProvider;
        private Provider screenOnTrackerProvider;
        private Provider searchAppDataSourceProvider;
        private Provider searchUIProxyProvider;
        private Provider setSafeModeEnabledProvider;
        private Provider settingsCacheProvider;
        private Provider settingsChangeLoggerProvider;
        private Provider simpleOrientationTouchTransformerProvider;
        private Provider singleConfigHelperProvider;
        private Provider systemApiWrapperProvider;
        private Provider systemDecorationChangeObserverProvider;
        private Provider systemPrivateAppStateProvider;
        private Provider systemUiProxyProvider;
        private Provider systemWindowManagerProxyProvider;
        private Provider themeManagerProvider;
        private Provider themePreferenceProvider;
        private Provider topTaskTrackerProvider;
        private Provider userCacheProvider;
        private Provider vibratorWrapperProvider;
        private Provider wallpaperColorHintsProvider;
        private Provider wellbeingModelProvider;
        private Provider widgetSizeHandlerProvider;
        private Provider widgetsFilterDataProvider;
        private Provider workManagerWrapperProvider;
        private Provider workspaceItemSpaceFinderProvider;
        /**
         * Self-reference handed to ActivityContextComponentBuilder, so child components read this
         * component's providers instead of creating their own.
         */
        private final PreviewAppComponentImpl previewAppComponentImpl = this;
        /**
         * Kept as plain fields for the getters that return them or pass them to a constructor
         * without going through a provider: getLauncherPrefs, getWidgetHolderFactory,
         * getLauncherAppState and getWidgetSizeHandler.
         */
        private final LauncherPrefs bindPrefs;
        private final Context appContext;
        private final Boolean setSafeModeEnabled;
        private final LauncherWidgetHolder.WidgetHolderFactory bindWidgetsFactory;

        private PreviewAppComponentImpl(
                Context appContext,
                String iconsDbName,
                Boolean setSafeModeEnabled,
                LauncherPrefs bindPrefs,
                LayoutParserFactory bindParserFactory,
                LauncherWidgetHolder.WidgetHolderFactory bindWidgetsFactory) {
            this.bindPrefs = bindPrefs;
            this.appContext = appContext;
            this.setSafeModeEnabled = setSafeModeEnabled;
            this.bindWidgetsFactory = bindWidgetsFactory;
            // The four phases must run in this order, because each later phase reads provider
            // fields assigned by an earlier one. For example, initialize3 passes
            // themeManagerProvider and displayControllerProvider from initialize, and would pass
            // null in their place if it ran first. Every phase receives the same arguments even
            // though most use only a few of them.
            initialize(appContext, iconsDbName, setSafeModeEnabled, bindPrefs, bindParserFactory, bindWidgetsFactory);
            initialize2(appContext, iconsDbName, setSafeModeEnabled, bindPrefs, bindParserFactory, bindWidgetsFactory);
            initialize3(appContext, iconsDbName, setSafeModeEnabled, bindPrefs, bindParserFactory, bindWidgetsFactory);
            initialize4(appContext, iconsDbName, setSafeModeEnabled, bindPrefs, bindParserFactory, bindWidgetsFactory);
        }

        /**
         * Returns the scoped OseWidgetManager provider itself, so every OseWidgetOptionsProvider
         * built by a child component gets the same manager instance that getOseWidgetManager()
         * returns. The field is set in initialize3, which has always run by the time a child
         * component can exist.
         */
        static Provider getOseWidgetManagerProvider(PreviewAppComponentImpl impl) {
            return impl.oseWidgetManagerProvider;
        }

        /**
         * First phase: binds the app context and prefs as instances and wires the platform-facing
         * services, the theme manager, the display controller and the device profile that later
         * phases depend on. Every entry except iconControllerFactoryProvider and
         * launcherIconsProvider is wrapped in DoubleCheck.
         */
        private void initialize(Context appContext, String iconsDbName, Boolean setSafeModeEnabled,
                LauncherPrefs bindPrefs, LayoutParserFactory bindParserFactory,
                LauncherWidgetHolder.WidgetHolderFactory bindWidgetsFactory) {
            // Created first because many scoped services below take it, and it has no inputs of
            // its own.
            daggerSingletonTrackerProvider = DoubleCheck.provider(DaggerSingletonTracker_Factory.create());
            // InstanceFactory lets the given context be passed where a provider is expected: every
            // get() returns that same object, and create rejects null.
            appContextProvider = InstanceFactory.create(appContext);
            // DoubleCheck.provider turns the factory into a lazily created per-component
            // singleton: the first get() calls the factory, and later calls return the cached
            // object.
            systemApiWrapperProvider = DoubleCheck.provider(SystemApiWrapper_Factory.create(appContextProvider));
            pluginManagerWrapperImplProvider = DoubleCheck.provider(PluginManagerWrapperImpl_Factory.create(appContextProvider));
            customWidgetManagerProvider = DoubleCheck.provider(CustomWidgetManager_Factory.create(appContextProvider,
                    pluginManagerWrapperImplProvider, daggerSingletonTrackerProvider));
            dynamicResourceProvider = DoubleCheck.provider(DynamicResource_Factory.create(appContextProvider,
                    pluginManagerWrapperImplProvider, daggerSingletonTrackerProvider));
            installSessionHelperProvider = DoubleCheck.provider(InstallSessionHelper_Factory.create(appContextProvider));
            itemInstallQueueProvider = DoubleCheck.provider(ItemInstallQueue_Factory.create(appContextProvider));
            screenOnTrackerProvider = DoubleCheck.provider(ScreenOnTracker_Factory.create(appContextProvider,
                    daggerSingletonTrackerProvider));
            settingsCacheProvider = DoubleCheck.provider(SettingsCache_Factory.create(appContextProvider,
                    daggerSingletonTrackerProvider));
            packageManagerHelperProvider = DoubleCheck.provider(PackageManagerHelper_Factory.create(appContextProvider));
            vibratorWrapperProvider = DoubleCheck.provider(VibratorWrapper_Factory.create(appContextProvider,
                    settingsCacheProvider, daggerSingletonTrackerProvider));
            mSDLPlayerWrapperProvider = DoubleCheck.provider(MSDLPlayerWrapper_Factory.create(appContextProvider));
            systemUiProxyProvider = DoubleCheck.provider(SystemUiProxy_Factory.create(appContextProvider));
            // Order matters within this phase as well. The window manager proxy needs the desktop
            // visibility controller, which needs the system UI proxy, so each is assigned before
            // the next one is created.
            desktopVisibilityControllerProvider = DoubleCheck.provider(DesktopVisibilityController_Factory.create(
                    appContextProvider, systemUiProxyProvider, daggerSingletonTrackerProvider));
            systemWindowManagerProxyProvider = DoubleCheck.provider(SystemWindowManagerProxy_Factory.create(
                    desktopVisibilityControllerProvider));
            bindPrefsProvider = InstanceFactory.create(bindPrefs);
            iconControllerFactoryProvider = ThemeManager_IconControllerFactory_Factory.create(bindPrefsProvider);
            // The theme manager is scoped, so the device profile, LauncherIcons factory, model
            // initializer, grid proxy and recents model all share one instance.
            themeManagerProvider = DoubleCheck.provider(ThemeManager_Factory.create(appContextProvider, bindPrefsProvider,
                    (ThemeManager_IconControllerFactory_Factory) iconControllerFactoryProvider,
                    daggerSingletonTrackerProvider));
            userCacheProvider = DoubleCheck.provider(UserCache_Factory.create(appContextProvider,
                    daggerSingletonTrackerProvider, systemApiWrapperProvider));
            // Needs the window manager proxy and prefs assigned above. In turn it feeds the device
            // profile below and the rotation, recents, orientation and settings-logging services
            // in initialize3.
            displayControllerProvider = DoubleCheck.provider(DisplayController_Factory.create(appContextProvider,
                    systemWindowManagerProxyProvider, bindPrefsProvider, daggerSingletonTrackerProvider));
            wallpaperColorHintsProvider = DoubleCheck.provider(WallpaperColorHints_Factory.create(appContextProvider,
                    daggerSingletonTrackerProvider));
            lockedUserStateProvider = DoubleCheck.provider(LockedUserState_Factory.create(appContextProvider,
                    daggerSingletonTrackerProvider));
            // The device profile is widely shared: icon, cache, loader, widget, layout-parser and
            // preview-icon factories in the later phases all take this provider, so it is scoped
            // and assigned in the first phase.
            invariantDeviceProfileProvider = DoubleCheck.provider(InvariantDeviceProfile_Factory.create(appContextProvider,
                    bindPrefsProvider, displayControllerProvider, systemWindowManagerProxyProvider,
                    themeManagerProvider, daggerSingletonTrackerProvider));
            // Left unscoped and kept as its concrete type, because initialize2 passes it to
            // createFactoryProvider, whose factory backs renneDorProvider.
            launcherIconsProvider = LauncherIcons_Factory.create(appContextProvider, invariantDeviceProfileProvider,
                    themeManagerProvider, userCacheProvider);
        }

        /**
         * Second phase: icons, the icon cache, the data models, and the launcher model with its
         * loader, binder and task collaborators. It ends by closing the DelegateFactory cycle, so
         * no LauncherModel can be obtained until this phase has finished.
         */
        private void initialize2(Context appContext, String iconsDbName, Boolean setSafeModeEnabled,
                LauncherPrefs bindPrefs, LayoutParserFactory bindParserFactory,
                LauncherWidgetHolder.WidgetHolderFactory bindWidgetsFactory) {
            launcherIconsFactoryProvider = LauncherIcons_LauncherIconsFactory_Impl.createFactoryProvider(launcherIconsProvider);
            // The LauncherIcons factory underneath is unscoped while this pool is scoped, so every
            // user of this component shares one RenneDor.
            renneDorProvider = DoubleCheck.provider(LauncherIcons_RenneDor_Factory.create(launcherIconsFactoryProvider));
            removeAnimationSettingsTrackerProvider = DoubleCheck.provider(RemoveAnimationSettingsTracker_Factory.create(
                    appContextProvider, daggerSingletonTrackerProvider));
            launcherIconProvider = DoubleCheck.provider(LauncherIconProvider_Factory.create(appContextProvider));
            // createNullable accepts the null name that the builder allows. This one provider is
            // shared by the icon cache, the quickstep model delegate and the launcher model, so
            // all three see the same value.
            iconsDbNameProvider = InstanceFactory.createNullable(iconsDbName);
            // Scoped, so the widgets model, the all-apps list, the cursor, the loader, the task
            // controller and the launcher model all work against one IconCache.
            iconCacheProvider = DoubleCheck.provider(IconCache_Factory.create(appContextProvider,
                    invariantDeviceProfileProvider, (Factory) iconsDbNameProvider, userCacheProvider,
                    launcherIconProvider, installSessionHelperProvider, renneDorProvider,
                    daggerSingletonTrackerProvider));
            // Must stay a bare AppFilter_Factory because BgWidgetsModelFactory takes it by that
            // type through the cast below. Each get() builds a fresh AppFilter, and AllAppsList
            // reads it through this same provider.
            appFilterProvider = AppFilter_Factory.create(appContextProvider);
            // This widgets-model factory is not scoped itself; only the BgDataModel built over it
            // is.
            nTWidgetsModelProvider = BgWidgetsModelFactory.create(appContextProvider, invariantDeviceProfileProvider,
                    iconCacheProvider, (AppFilter_Factory) appFilterProvider);
            // Scoped data model and all-apps list: getDataModel(), the launcher model, the loader,
            // the binder and the space finder all receive these same provider objects.
            bgDataModelProvider = DoubleCheck.provider(BgDataModel_Factory.create(nTWidgetsModelProvider));
            allAppsListProvider = DoubleCheck.provider(AllAppsList_Factory.create(iconCacheProvider, appFilterProvider));
            // The launcher model depends on providers created below, so it is bound once they exist
            launcherModelProvider = new DelegateFactory();
            // This task controller and the cursor, loader, binder and space-finder factories below
            // all receive the DelegateFactory before it has a delegate. DelegateFactory throws
            // IllegalStateException if get() is called before setDelegate, and none of these
            // phases calls get().
            modelTaskControllerProvider = ModelTaskController_Factory.create(appContextProvider, iconCacheProvider,
                    bgDataModelProvider, allAppsListProvider, (DelegateFactory) launcherModelProvider);
            // Receives the scoped renneDorProvider, so the model initializer and the icon cache
            // use one pool.
            modelInitializerProvider = ModelInitializer_Factory.create(appContextProvider, renneDorProvider,
                    iconCacheProvider, invariantDeviceProfileProvider, themeManagerProvider, userCacheProvider,
                    settingsCacheProvider, launcherIconProvider, customWidgetManagerProvider,
                    installSessionHelperProvider, daggerSingletonTrackerProvider);
            quickstepModelDelegateProvider = QuickstepModelDelegate_Factory.create(appContextProvider,
                    invariantDeviceProfileProvider, packageManagerHelperProvider, iconsDbNameProvider);
            loaderCursorProvider = LoaderCursor_Factory.create(appContextProvider, iconCacheProvider,
                    invariantDeviceProfileProvider, launcherModelProvider, packageManagerHelperProvider);
            // The factory built here is what getLoaderCursorFactory() returns and what
            // LoaderFactory receives below.
            loaderCursorFactoryProvider = LoaderCursor_LoaderCursorFactory_Impl.createFactoryProvider(loaderCursorProvider);
            // The flag is bound as a plain instance. LoaderFactory receives it through the
            // Factory interface, which InstanceFactory implements.
            setSafeModeEnabledProvider = InstanceFactory.create(setSafeModeEnabled);
            // Receives the same model, user cache, icon cache, all-apps list and data-model
            // provider objects as the launcher model, so a loader task reaches the shared state.
            nTLoaderTaskProvider = LoaderFactory.create(appContextProvider, invariantDeviceProfileProvider,
                    launcherModelProvider, userCacheProvider, packageManagerHelperProvider,
                    installSessionHelperProvider, iconCacheProvider, allAppsListProvider, bgDataModelProvider,
                    loaderCursorFactoryProvider, (Factory) setSafeModeEnabledProvider);
            // Loader tasks are produced through LoaderFactory. The factory handed out by
            // getLoaderTaskFactory() wraps it.
            loaderTaskFactoryProvider = LoaderTask_LoaderTaskFactory_Impl.createFactoryProvider(nTLoaderTaskProvider);
            baseLauncherBinderProvider = BaseLauncherBinder_Factory.create(appContextProvider,
                    invariantDeviceProfileProvider, launcherModelProvider, bgDataModelProvider, allAppsListProvider);
            // Same pattern as the loader cursor: a concrete, unscoped factory turned into the
            // BaseLauncherBinderFactory that the launcher model and getBaseLauncherBinderFactory()
            // use.
            baseLauncherBinderFactoryProvider = BaseLauncherBinder_BaseLauncherBinderFactory_Impl.createFactoryProvider(
                    baseLauncherBinderProvider);
            workspaceItemSpaceFinderProvider = WorkspaceItemSpaceFinder_Factory.create(bgDataModelProvider,
                    invariantDeviceProfileProvider, launcherModelProvider);
            bindParserFactoryProvider = InstanceFactory.create(bindParserFactory);
            // The builder's parser factory reaches the model only through this scoped
            // LayoutParserProvider entry, which the launcher model receives as its last
            // dependency.
            nTModelDbControllerProvider = DoubleCheck.provider(LayoutParserProvider.create(appContextProvider,
                    invariantDeviceProfileProvider, bindPrefsProvider, userCacheProvider,
                    (Factory) bindParserFactoryProvider));
            // Closes the cycle: from here on, get() on launcherModelProvider from any holder
            // returns one scoped LauncherModel. setDelegate may be called only once per
            // DelegateFactory; a second call throws IllegalStateException.
            DelegateFactory.setDelegate(launcherModelProvider,
                    DoubleCheck.provider(LauncherModel_Factory.create(appContextProvider, modelTaskControllerProvider,
                    iconCacheProvider, bindPrefsProvider, itemInstallQueueProvider, iconsDbNameProvider,
                    modelInitializerProvider, daggerSingletonTrackerProvider, quickstepModelDelegateProvider,
                    allAppsListProvider, bgDataModelProvider, loaderTaskFactoryProvider,
                    baseLauncherBinderFactoryProvider, workspaceItemSpaceFinderProvider,
                    nTModelDbControllerProvider)));
        }

        /**
         * Third phase: grid customization, theme preference, search widget, wellbeing, recents,
         * gesture and contextual-search services, plus private-space and search-data entries.
         * Apart from its own entries, it reads only providers assigned in initialize.
         */
        private void initialize3(Context appContext, String iconsDbName, Boolean setSafeModeEnabled,
                LauncherPrefs bindPrefs, LayoutParserFactory bindParserFactory,
                LauncherWidgetHolder.WidgetHolderFactory bindWidgetsFactory) {
            // GridCustomizationsProxy_Factory is used without an import, so it is in this package;
            // it takes the same scoped theme manager, prefs and device profile as the rest of the
            // graph.
            gridCustomizationsProxyProvider = DoubleCheck.provider(GridCustomizationsProxy_Factory.create(appContextProvider,
                    themeManagerProvider, bindPrefsProvider, invariantDeviceProfileProvider,
                    daggerSingletonTrackerProvider));
            widgetsFilterDataProvider = DoubleCheck.provider(WidgetsFilterDataProvider_Factory.create());
            // SetFactory.empty() supplies an empty set, so the set ThemePreference receives in
            // this component is always empty.
            themePreferenceProvider = DoubleCheck.provider(ThemePreference_Factory.create(bindPrefsProvider, SetFactory.empty()));
            oSEManagerProvider = DoubleCheck.provider(OSEManager_Factory.create(appContextProvider,
                    daggerSingletonTrackerProvider, installSessionHelperProvider));
            // Both stay unscoped. widgetSizeHandlerProvider is cast to its concrete type for
            // OseWidgetManager_Factory, while getWidgetSizeHandler() constructs its handler
            // directly instead of using this provider.
            qsbAppWidgetHostProvider = QsbAppWidgetHost_Factory.create(appContextProvider);
            widgetSizeHandlerProvider = WidgetSizeHandler_Factory.create(appContextProvider,
                    invariantDeviceProfileProvider, themePreferenceProvider);
            // Scoped, and reused by ActivityContextComponentImpl through
            // getOseWidgetManagerProvider.
            oseWidgetManagerProvider = DoubleCheck.provider(OseWidgetManager_Factory.create(appContextProvider,
                    oSEManagerProvider, qsbAppWidgetHostProvider, (WidgetSizeHandler_Factory) widgetSizeHandlerProvider,
                    invariantDeviceProfileProvider, daggerSingletonTrackerProvider, themePreferenceProvider));
            wellbeingModelProvider = DoubleCheck.provider(WellbeingModel_Factory.create(appContextProvider,
                    daggerSingletonTrackerProvider));
            asyncClockEventDelegateProvider = DoubleCheck.provider(AsyncClockEventDelegate_Factory.create(appContextProvider,
                    daggerSingletonTrackerProvider, settingsCacheProvider));
            recentsDisplayModelProvider = DoubleCheck.provider(RecentsDisplayModel_Factory.create(appContextProvider,
                    wallpaperColorHintsProvider, daggerSingletonTrackerProvider));
            // Each of these recents entries needs earlier entries from this phase: the overview
            // observer takes the recents display model, and the contextual search state manager
            // takes the top task tracker, so this order must be kept.
            overviewComponentObserverProvider = DoubleCheck.provider(OverviewComponentObserver_Factory.create(
                    appContextProvider, recentsDisplayModelProvider, daggerSingletonTrackerProvider));
            topTaskTrackerProvider = DoubleCheck.provider(TopTaskTracker_Factory.create(appContextProvider,
                    daggerSingletonTrackerProvider, systemUiProxyProvider));
            rotationTouchHelperProvider = DoubleCheck.provider(RotationTouchHelper_Factory.create(appContextProvider,
                    displayControllerProvider, systemUiProxyProvider, daggerSingletonTrackerProvider));
            contextualSearchStateManagerProvider = DoubleCheck.provider(ContextualSearchStateManager_Factory.create(
                    appContextProvider, settingsCacheProvider, systemUiProxyProvider, topTaskTrackerProvider,
                    daggerSingletonTrackerProvider));
            contextualSearchHapticManagerProvider = DoubleCheck.provider(ContextualSearchHapticManager_Factory.create(
                    appContextProvider, contextualSearchStateManagerProvider, vibratorWrapperProvider));
            // The gesture exclusion manager comes from a static module factory created inline
            // rather than from a field, so no getter in this component reaches it.
            recentsAnimationDeviceStateProvider = DoubleCheck.provider(RecentsAnimationDeviceState_Factory.create(
                    appContextProvider, StaticObjectModule_ProvideGestureExclusionManagerFactory.create(),
                    displayControllerProvider, contextualSearchStateManagerProvider, rotationTouchHelperProvider,
                    settingsCacheProvider, daggerSingletonTrackerProvider));
            recentsModelProvider = DoubleCheck.provider(RecentsModel_Factory.create(appContextProvider,
                    systemUiProxyProvider, topTaskTrackerProvider, displayControllerProvider, lockedUserStateProvider,
                    themeManagerProvider, desktopVisibilityControllerProvider, daggerSingletonTrackerProvider));
            settingsChangeLoggerProvider = DoubleCheck.provider(SettingsChangeLogger_Factory.create(appContextProvider,
                    daggerSingletonTrackerProvider, displayControllerProvider, settingsCacheProvider));
            simpleOrientationTouchTransformerProvider = DoubleCheck.provider(SimpleOrientationTouchTransformer_Factory.create(
                    appContextProvider, displayControllerProvider, daggerSingletonTrackerProvider));
            systemDecorationChangeObserverProvider = DoubleCheck.provider(SystemDecorationChangeObserver_Factory.create(
                    appContextProvider));
            // These five each take only the app context and are scoped, so their order among
            // themselves does not matter.
            searchAppDataSourceProvider = DoubleCheck.provider(SearchAppDataSourceFactory.create(appContextProvider));
            privateAppRepositoryProvider = DoubleCheck.provider(PrivateSpaceHelperProvider.create(appContextProvider));
            systemPrivateAppStateProvider = DoubleCheck.provider(SystemPrivateAppStateFactory.create(appContextProvider));
            searchUIProxyProvider = DoubleCheck.provider(SearchUIProxyFactory.create(appContextProvider));
            privateSpaceModelProvider = DoubleCheck.provider(PrivateSpaceProvider.create(appContextProvider));
        }

        /**
         * Fourth phase: the work manager holder, a second icon pool, a pop-window icon pool, the
         * private-space controller, the config helper and the entry behind getAppDataManager().
         * From earlier phases it reads only appContextProvider and invariantDeviceProfileProvider.
         */
        private void initialize4(Context appContext, String iconsDbName, Boolean setSafeModeEnabled,
                LauncherPrefs bindPrefs, LayoutParserFactory bindParserFactory,
                LauncherWidgetHolder.WidgetHolderFactory bindWidgetsFactory) {
            workManagerWrapperProvider = DoubleCheck.provider(WorkManagerWrapperFactory.create(appContextProvider));
            // Same three steps as the LauncherIcons pool: an unscoped module, a creator built from
            // it, and a scoped pool on top, so getNTRenneDor() yields one pool per component.
            nTLauncherIconsProvider = IconFactoryModule.create(appContextProvider, invariantDeviceProfileProvider);
            nTLauncherIconsFactoryProvider = IconFactoryCreatorProvider.provide(nTLauncherIconsProvider);
            nTRenneDorProvider = DoubleCheck.provider(IconFactoryPoolProvider.create(nTLauncherIconsFactoryProvider));
            // Pop-window icons follow the same pattern, which gives getPopWindowRenneDor() a
            // single shared pool.
            nTPopWindowIconsProvider = PopWindowIconsProvider.create(appContextProvider, invariantDeviceProfileProvider);
            nTPopWindowIconsFactoryProvider = PopWindowIconsFactoryProvider.provide(nTPopWindowIconsProvider);
            nTPopWindowRenneDorProvider = DoubleCheck.provider(PopWindowRenneDorFactory.create(nTPopWindowIconsFactoryProvider));
            privateSpaceControllerProvider = DoubleCheck.provider(PrivateSpaceControllerProvider.create(appContextProvider));
            singleConfigHelperProvider = DoubleCheck.provider(SingleConfigHelperFactory.create());
            appDataManagerProvider = DoubleCheck.provider(CutoutDrawableFactory.create(appContextProvider));
        }

        /**
         * Returns a fresh builder on each call, tied to this component, so every child component
         * built from it shares this component's scoped providers.
         */
        @Override
        public ActivityContextComponent.Builder getActivityContextComponentBuilder() {
            return new ActivityContextComponentBuilder(previewAppComponentImpl);
        }

        @Override
        public ApiWrapper getApiWrapper() {
            // Like most getters below, this calls get() on a DoubleCheck provider, so repeated
            // calls return the same object; the cast is needed because the field is a raw
            // Provider.
            return (ApiWrapper) systemApiWrapperProvider.get();
        }

        @Override
        public AppDataManager getAppDataManager() {
            return (AppDataManager) appDataManagerProvider.get();
        }

        @Override
        public AsyncClockEventDelegate getAsyncClockEventDelegate() {
            return (AsyncClockEventDelegate) asyncClockEventDelegateProvider.get();
        }

        @Override
        public BaseLauncherBinder.BaseLauncherBinderFactory getBaseLauncherBinderFactory() {
            // This provider is not wrapped in DoubleCheck here, unlike those behind most getters.
            return (BaseLauncherBinder.BaseLauncherBinderFactory) baseLauncherBinderFactoryProvider.get();
        }

        @Override
        public ContextualSearchHapticManager getContextualSearchHapticManager() {
            return (ContextualSearchHapticManager) contextualSearchHapticManagerProvider.get();
        }

        @Override
        public ContextualSearchStateManager getContextualSearchStateManager() {
            return (ContextualSearchStateManager) contextualSearchStateManagerProvider.get();
        }

        @Override
        public CustomWidgetManager getCustomWidgetManager() {
            return (CustomWidgetManager) customWidgetManagerProvider.get();
        }

        @Override
        public DaggerSingletonTracker getDaggerSingletonTracker() {
            // Returns the tracker that many scoped services in this component received when they
            // were created.
            return (DaggerSingletonTracker) daggerSingletonTrackerProvider.get();
        }

        @Override
        public BgDataModel getDataModel() {
            // The same BgDataModel held by the launcher model, loader, binder and space finder.
            return (BgDataModel) bgDataModelProvider.get();
        }

        @Override
        public DesktopVisibilityController getDesktopVisibilityController() {
            return (DesktopVisibilityController) desktopVisibilityControllerProvider.get();
        }

        @Override
        public DisplayController getDisplayController() {
            return (DisplayController) displayControllerProvider.get();
        }

        @Override
        public DynamicResource getDynamicResource() {
            return (DynamicResource) dynamicResourceProvider.get();
        }

        @Override
        public RefreshRateTracker getFrameRateProvider() {
            // This and getRefreshRateTracker() call the same static provideRefreshRateTracker(),
            // and this component adds no caching around it.
            return StaticObjectModule_ProvideRefreshRateTrackerFactory.provideRefreshRateTracker();
        }

        @Override
        public GridCustomizationsProxy getGridCustomizationsProxy() {
            return (GridCustomizationsProxy) gridCustomizationsProxyProvider.get();
        }

        @Override
        public InvariantDeviceProfile getIDP() {
            return (InvariantDeviceProfile) invariantDeviceProfileProvider.get();
        }

        @Override
        public LauncherIcons.RenneDor getRenneDor() {
            // The scoped pool that the icon cache and model initializer also received.
            return (LauncherIcons.RenneDor) renneDorProvider.get();
        }

        @Override
        public InstallSessionHelper getInstallSessionHelper() {
            return (InstallSessionHelper) installSessionHelperProvider.get();
        }

        @Override
        public ItemInstallQueue getItemInstallQueue() {
            return (ItemInstallQueue) itemInstallQueueProvider.get();
        }

        @Override
        public LauncherAppState getLauncherAppState() {
            // Builds a new LauncherAppState on every call, but its icon provider, cache, model and
            // device profile come from scoped providers, so two states from one component share
            // them. Getting the model here goes through the DelegateFactory, which already has its
            // delegate once the constructor has returned.
            return new LauncherAppState(appContext, (LauncherIconProvider) launcherIconProvider.get(),
                    (IconCache) iconCacheProvider.get(), (LauncherModel) launcherModelProvider.get(),
                    (InvariantDeviceProfile) invariantDeviceProfileProvider.get(), setSafeModeEnabled);
        }

        @Override
        public LauncherPrefs getLauncherPrefs() {
            // Returns the builder's prefs object directly; bindPrefsProvider wraps that same
            // object.
            return bindPrefs;
        }

        @Override
        public LoaderCursor.LoaderCursorFactory getLoaderCursorFactory() {
            return (LoaderCursor.LoaderCursorFactory) loaderCursorFactoryProvider.get();
        }

        @Override
        public LoaderTask.LoaderTaskFactory getLoaderTaskFactory() {
            return (LoaderTask.LoaderTaskFactory) loaderTaskFactoryProvider.get();
        }

        @Override
        public LockedUserState getLockedUserState() {
            return (LockedUserState) lockedUserStateProvider.get();
        }

        @Override
        public MSDLPlayerWrapper getMSDLPlayerWrapper() {
            return (MSDLPlayerWrapper) mSDLPlayerWrapperProvider.get();
        }

        @Override
        public PooledIconFactory.IconFactoryPool getNTRenneDor() {
            // Separate from getRenneDor(): this pool comes from the IconFactoryModule chain in
            // initialize4.
            return (PooledIconFactory.IconFactoryPool) nTRenneDorProvider.get();
        }

        @Override
        public OSEManager getOseManager() {
            return (OSEManager) oSEManagerProvider.get();
        }

        @Override
        public OseWidgetManager getOseWidgetManager() {
            // The same instance that child components pass into each OseWidgetOptionsProvider.
            return (OseWidgetManager) oseWidgetManagerProvider.get();
        }

        @Override
        public OverviewComponentObserver getOverviewComponentObserver() {
            return (OverviewComponentObserver) overviewComponentObserverProvider.get();
        }

        @Override
        public PackageManagerHelper getPackageManagerHelper() {
            return (PackageManagerHelper) packageManagerHelperProvider.get();
        }

        @Override
        public PluginManagerWrapper getPluginManagerWrapper() {
            // The implementation registered as PluginManagerWrapper; this same instance also feeds
            // the custom widget manager and dynamic resources.
            return (PluginManagerWrapper) pluginManagerWrapperImplProvider.get();
        }

        @Override
        public MonoIconFactory.RenneDor getPopWindowRenneDor() {
            return (MonoIconFactory.RenneDor) nTPopWindowRenneDorProvider.get();
        }

        @Override
        public PrivateAppRepository getPrivateAppRepository() {
            return (PrivateAppRepository) privateAppRepositoryProvider.get();
        }

        @Override
        public PrivateSpaceController getPrivateSpaceController() {
            return (PrivateSpaceController) privateSpaceControllerProvider.get();
        }

        @Override
        public PrivateSpaceModel getPrivateSpaceModel() {
            return (PrivateSpaceModel) privateSpaceModelProvider.get();
        }

        @Override
        public RecentsAnimationDeviceState getRecentsAnimationDeviceState() {
            // Built from the contextual search state manager, rotation touch helper, display
            // controller and settings cache, the same instances their own getters return.
            return (RecentsAnimationDeviceState) recentsAnimationDeviceStateProvider.get();
        }

        @Override
        public RecentsDisplayModel getRecentsDisplayModel() {
            return (RecentsDisplayModel) recentsDisplayModelProvider.get();
        }

        @Override
        public RecentsModel getRecentsModel() {
            return (RecentsModel) recentsModelProvider.get();
        }

        @Override
        public RefreshRateTracker getRefreshRateTracker() {
            return StaticObjectModule_ProvideRefreshRateTrackerFactory.provideRefreshRateTracker();
        }

        @Override
        public RemoveAnimationSettingsTracker getRemoveAnimationSettingsTracker() {
            return (RemoveAnimationSettingsTracker) removeAnimationSettingsTrackerProvider.get();
        }

        @Override
        public RotationTouchHelper getRotationTouchHelper() {
            return (RotationTouchHelper) rotationTouchHelperProvider.get();
        }

        @Override
        public ScreenOnTracker getScreenOnTracker() {
            return (ScreenOnTracker) screenOnTrackerProvider.get();
        }

        @Override
        public SearchAppDataSource getSearchAppDataSource() {
            return (SearchAppDataSource) searchAppDataSourceProvider.get();
        }

        @Override
        public SearchUIProxy getSearchUIProxy() {
            return (SearchUIProxy) searchUIProxyProvider.get();
        }

        @Override
        public SettingsCache getSettingsCache() {
            // The shared settings cache, also held by the vibrator, clock delegate, contextual
            // search, recents device state, settings logger and model initializer.
            return (SettingsCache) settingsCacheProvider.get();
        }

        @Override
        public SettingsChangeLogger getSettingsChangeLogger() {
            return (SettingsChangeLogger) settingsChangeLoggerProvider.get();
        }

        @Override
        public SimpleOrientationTouchTransformer getSimpleOrientationTouchTransformer() {
            return (SimpleOrientationTouchTransformer) simpleOrientationTouchTransformerProvider.get();
        }

        @Override
        public SingleConfigHelper getSingleConfigHelper() {
            return (SingleConfigHelper) singleConfigHelperProvider.get();
        }

        @Override
        public SystemDecorationChangeObserver getSystemDecorationChangeObserver() {
            return (SystemDecorationChangeObserver) systemDecorationChangeObserverProvider.get();
        }

        @Override
        public SystemPrivateAppState getSystemPrivateAppState() {
            return (SystemPrivateAppState) systemPrivateAppStateProvider.get();
        }

        @Override
        public SystemUiProxy getSystemUiProxy() {
            return (SystemUiProxy) systemUiProxyProvider.get();
        }

        @Override
        public ThemeManager getThemeManager() {
            // The scoped theme manager, shared with the device profile, LauncherIcons factory,
            // model initializer, grid proxy and recents model.
            return (ThemeManager) themeManagerProvider.get();
        }

        @Override
        public ThemePreference getThemePreference() {
            return (ThemePreference) themePreferenceProvider.get();
        }

        @Override
        public TopTaskTracker getTopTaskTracker() {
            return (TopTaskTracker) topTaskTrackerProvider.get();
        }

        @Override
        public UserCache getUserCache() {
            // The scoped user cache, shared with the icon cache, LauncherIcons factory, model
            // initializer, loader and layout parser entry.
            return (UserCache) userCacheProvider.get();
        }

        @Override
        public VibratorWrapper getVibratorWrapper() {
            return (VibratorWrapper) vibratorWrapperProvider.get();
        }

        @Override
        public WallpaperColorHints getWallpaperColorHints() {
            return (WallpaperColorHints) wallpaperColorHintsProvider.get();
        }

        @Override
        public WellbeingModel getWellbeingModel() {
            return (WellbeingModel) wellbeingModelProvider.get();
        }

        @Override
        public LauncherWidgetHolder.WidgetHolderFactory getWidgetHolderFactory() {
            // Returns the builder's widget holder factory as given; it is never wrapped in a
            // provider here.
            return bindWidgetsFactory;
        }

        @Override
        public WidgetSizeHandler getWidgetSizeHandler() {
            // Constructs a new handler on each call instead of using widgetSizeHandlerProvider;
            // the device profile and theme preference it receives are the scoped, shared ones.
            return new WidgetSizeHandler(appContext, (InvariantDeviceProfile) invariantDeviceProfileProvider.get(),
                    (ThemePreference) themePreferenceProvider.get());
        }

        @Override
        public WidgetsFilterDataProvider getWidgetsFilterDataProvider() {
            return (WidgetsFilterDataProvider) widgetsFilterDataProvider.get();
        }

        @Override
        public WindowManagerProxy getWmProxy() {
            // The scoped system proxy from initialize, the same one passed to the display
            // controller and the device profile.
            return (WindowManagerProxy) systemWindowManagerProxyProvider.get();
        }

        @Override
        public WorkManagerHolder getWorkManagerWrapper() {
            return (WorkManagerHolder) workManagerWrapperProvider.get();
        }
    }

    /**
     * Collects the inputs for a child component; build() requires both the activity context and
     * the all-apps-preloaded flag.
     */
    private static final class ActivityContextComponentBuilder implements ActivityContextComponent.Builder {
        private final PreviewAppComponentImpl previewAppComponentImpl;
        private ActivityContext activityContext;
        /**
         * Boxed so that null means setAllAppsPreloaded() has not yet been called.
         */
        private Boolean setAllAppsPreloaded;

        private ActivityContextComponentBuilder(PreviewAppComponentImpl previewAppComponentImpl) {
            this.previewAppComponentImpl = previewAppComponentImpl;
        }

        @Override
        public ActivityContextComponentBuilder activityContext(ActivityContext activityContext) {
            this.activityContext = (ActivityContext) Preconditions.checkNotNull(activityContext);
            return this;
        }

        @Override
        public ActivityContextComponent build() {
            // Example: calling activityContext(...) and then build() without setAllAppsPreloaded
            // throws IllegalStateException from the Boolean check.
            Preconditions.checkBuilderRequirement(activityContext, ActivityContext.class);
            Preconditions.checkBuilderRequirement(setAllAppsPreloaded, Boolean.class);
            return new ActivityContextComponentImpl(previewAppComponentImpl, activityContext, setAllAppsPreloaded);
        }

        @Override
        public ActivityContextComponentBuilder setAllAppsPreloaded(boolean allAppsPreloaded) {
            // The primitive argument is boxed, so any value, true or false, marks the flag as set.
            setAllAppsPreloaded = (Boolean) Preconditions.checkNotNull(allAppsPreloaded);
            return this;
        }
    }

    /**
     * Child component bound to one ActivityContext. It owns no providers and reaches into the
     * parent for the services it shares.
     */
    private static final class ActivityContextComponentImpl implements ActivityContextComponent {
        private final ActivityContextComponentImpl activityContextComponentImpl = this;
        private final PreviewAppComponentImpl previewAppComponentImpl;
        private final ActivityContext activityContext;

        private ActivityContextComponentImpl(
                PreviewAppComponentImpl previewAppComponentImpl,
                ActivityContext activityContext,
                Boolean setAllAppsPreloaded) {
            this.previewAppComponentImpl = previewAppComponentImpl;
            this.activityContext = activityContext;
        }

        @Override
        public OseWidgetOptionsProvider getOseWidgetOptionsProvider() {
            // Builds a new options provider on each call, pairing the parent's single
            // OseWidgetManager with this child's activity context.
            return new OseWidgetOptionsProvider((OseWidgetManager) PreviewAppComponentImpl
                    .getOseWidgetManagerProvider(previewAppComponentImpl).get(), activityContext);
        }
    }
}
