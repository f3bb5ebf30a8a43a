/*
 * Builds the launcher's app-wide object graph. A Builder collects the application Context, an
 * optional icon database name and a safe-mode flag, then constructs LauncherAppComponentImpl,
 * whose four initialize steps wire providers in dependency order. Most providers are wrapped in
 * DoubleCheck.provider, so the object is built on first request and the same instance is shared by
 * every consumer and getter; the rest hand out values without caching here. Getters cast and
 * return provider values, and two of them build fresh objects from cached parts. A per-activity
 * ActivityContextComponent reuses this component's OseWidgetManager provider.
 */
package com.android.launcher3.dagger;

import android.content.Context;

import androidx.annotation.Nullable;

import com.android.launcher3.AppFilter_Factory;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.InvariantDeviceProfile_Factory;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.LauncherModel_Factory;
import com.android.launcher3.LauncherPrefs;
import com.android.launcher3.LauncherPrefs_Factory;
import com.android.launcher3.RemoveAnimationSettingsTracker;
import com.android.launcher3.RemoveAnimationSettingsTracker_Factory;
import com.android.launcher3.graphics.GridCustomizationsProxy;
import com.android.launcher3.graphics.GridCustomizationsProxy_Factory;
import com.android.launcher3.graphics.ThemeManager;
import com.android.launcher3.graphics.ThemeManager_Factory;
import com.android.launcher3.graphics.ThemeManager_IconControllerFactory_Factory;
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
import com.android.launcher3.model.BaseLauncherBinder_BaseLauncherBinderFactory_Impl;
import com.android.launcher3.model.BaseLauncherBinder_Factory;
import com.android.launcher3.model.BgDataModel_Factory;
import com.android.launcher3.model.ItemInstallQueue;
import com.android.launcher3.model.ItemInstallQueue_Factory;
import com.android.launcher3.model.LayoutParserFactory_Factory;
import com.android.launcher3.model.LoaderCursor;
import com.android.launcher3.model.LoaderCursor_Factory;
import com.android.launcher3.model.LoaderCursor_LoaderCursorFactory_Impl;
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
import com.android.launcher3.uioverrides.QuickstepWidgetHolder_Factory;
import com.android.launcher3.uioverrides.QuickstepWidgetHolder_QuickstepWidgetHolderFactory_Impl;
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

import app.rennedor.IconFactoryCreatorProvider;
import app.rennedor.IconFactoryModule;
import app.rennedor.IconFactoryPoolProvider;
import app.rennedor.PooledIconFactory;

import app.location.CutoutDrawableFactory;

import app.config.SingleConfigHelper;
import app.config.SingleConfigHelperFactory;

import app.privatespace3.SystemPrivateAppState;
import app.privatespace3.SystemPrivateAppStateFactory;

import app.search.drawer.SearchUIProxy;
import app.search.drawer.SearchUIProxyFactory;

import app.status.BgWidgetsModelFactory;
import app.status.LayoutParserProvider;
import app.status.LoaderFactory;

import app.workspace.insert.SearchAppDataSource;
import app.workspace.insert.SearchAppDataSourceFactory;

import normevo.MonoIconFactory;
import normevo.PopWindowRenneDorFactory;
import normevo.PopWindowIconsFactoryProvider;
import normevo.PopWindowIconsProvider;

import launcher.extras.WorkManagerHolder;
import launcher.extras.WorkManagerWrapperFactory;

import providers.PrivateSpaceControllerProvider;
import providers.PrivateSpaceHelperProvider;
import providers.PrivateSpaceProvider;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.SetFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Holds no state and has no instances; callers reach the graph only through the static builder()
 * method.
 */
public abstract class DaggerLauncherAppComponent {

    /**
     * Each call returns a new, empty Builder, so values set on one builder never carry over to
     * another.
     */
    public static LauncherAppComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Gathers the component's inputs. appContext and setSafeModeEnabled must be set before
     * build(); iconsDbName may stay unset or be null.
     */
    private static final class Builder implements LauncherAppComponent.Builder {

        private Context appContext;
        private String iconsDbName;
        /**
         * Boxed Boolean so that null can mean the setter was never called, which build() checks; a
         * primitive would default to false and hide a missing call.
         */
        private Boolean setSafeModeEnabled;

        @Override
        public Builder appContext(Context context) {
            // Preconditions.checkNotNull throws NullPointerException on a null context right away,
            // so the failure points at this call rather than at build().
            appContext = Preconditions.checkNotNull(context);
            return this;
        }

        @Override
        public Builder iconsDbName(@Nullable String iconsDbName) {
            // No null check here: a null name is kept and later wrapped with
            // InstanceFactory.createNullable.
            this.iconsDbName = iconsDbName;
            return this;
        }

        @Override
        public Builder setSafeModeEnabled(boolean setSafeModeEnabled) {
            // The argument is autoboxed, so checkNotNull cannot fail here; what matters is that
            // the field stops being null, which build() then sees.
            this.setSafeModeEnabled = Preconditions.checkNotNull(setSafeModeEnabled);
            return this;
        }

        @Override
        public LauncherAppComponent build() {
            // checkBuilderRequirement throws IllegalStateException naming the type when its setter
            // was never called. Example: builder().appContext(ctx).build() passes this line but
            // fails on the next one, because setSafeModeEnabled was skipped.
            Preconditions.checkBuilderRequirement(appContext, Context.class);
            Preconditions.checkBuilderRequirement(setSafeModeEnabled, Boolean.class);
            // Each build() makes a separate graph, so two builds yield two independent sets of
            // cached singletons.
            return new LauncherAppComponentImpl(
                    appContext, iconsDbName, setSafeModeEnabled);
        }
    }

    /**
     * Holds one provider per binding. The fields are not final because the four initialize steps
     * assign them after the constructor has started; a provider wrapped in DoubleCheck yields one
     * instance per LauncherAppComponentImpl.
     */
    private static final class LauncherAppComponentImpl implements LauncherAppComponent {

        /**
         * Self reference handed to each ActivityContextComponentBuilder so child components read
         * this graph's providers.
         */
        private final LauncherAppComponentImpl launcherAppComponentImpl = this;
        private Provider daggerSingletonTrackerProvider;
        private Provider systemApiWrapperProvider;
        private Provider appContextProvider;
        private Provider pluginManagerWrapperImplProvider;
        private Provider customWidgetManagerProvider;
        private Provider dynamicResourceProvider;
        private Provider installSessionHelperProvider;
        private Provider itemInstallQueueProvider;
        private Provider screenOnTrackerProvider;
        private Provider settingsCacheProvider;
        private Provider packageManagerHelperProvider;
        private Provider vibratorWrapperProvider;
        private Provider mSDLPlayerWrapperProvider;
        private Provider systemUiProxyProvider;
        private Provider desktopVisibilityControllerProvider;
        private Provider systemWindowManagerProxyProvider;
        private Provider iconControllerFactoryProvider;
        private Provider launcherPrefsProvider;
        private Provider themeManagerProvider;
        private Provider userCacheProvider;
        private Provider displayControllerProvider;
        private Provider wallpaperColorHintsProvider;
        private Provider lockedUserStateProvider;
        private Provider invariantDeviceProfileProvider;
        private LauncherIcons_Factory launcherIconsProvider;
        private Provider launcherIconsFactoryProvider;
        private Provider renneDorProvider;
        private Provider removeAnimationSettingsTrackerProvider;
        private Provider launcherIconProvider;
        private Provider iconsDbNameProvider;
        private Provider iconCacheProvider;
        private Provider appFilterProvider;
        private Provider nTWidgetsModelProvider;
        private Provider bgDataModelProvider;
        private Provider allAppsListProvider;
        private Provider launcherModelProvider;
        private Provider modelTaskControllerProvider;
        private Provider modelInitializerProvider;
        private Provider quickstepModelDelegateProvider;
        /**
         * Kept as the concrete LoaderCursor_Factory and passed to
         * LoaderCursor_LoaderCursorFactory_Impl.createFactoryProvider in initialize2.
         */
        private LoaderCursor_Factory loaderCursorProvider;
        private Provider loaderCursorFactoryProvider;
        private Provider setSafeModeEnabledProvider;
        /**
         * Kept as the concrete LoaderFactory and passed to
         * LoaderTask_LoaderTaskFactory_Impl.createFactoryProvider in initialize2.
         */
        private LoaderFactory nTLoaderTaskProvider;
        private Provider loaderTaskFactoryProvider;
        /**
         * Kept as the concrete BaseLauncherBinder_Factory for
         * BaseLauncherBinder_BaseLauncherBinderFactory_Impl.createFactoryProvider.
         */
        private BaseLauncherBinder_Factory baseLauncherBinderProvider;
        private Provider baseLauncherBinderFactoryProvider;
        private Provider workspaceItemSpaceFinderProvider;
        private Provider layoutParserFactoryProvider;
        private Provider nTModelDbControllerProvider;
        private Provider gridCustomizationsProxyProvider;
        private Provider widgetsFilterDataProvider;
        /**
         * Kept as the concrete QuickstepWidgetHolder_Factory for
         * QuickstepWidgetHolder_QuickstepWidgetHolderFactory_Impl.createFactoryProvider in
         * initialize3.
         */
        private QuickstepWidgetHolder_Factory quickstepWidgetHolderProvider;
        private Provider quickstepWidgetHolderFactoryProvider;
        private Provider themePreferenceProvider;
        private Provider oSEManagerProvider;
        private Provider qsbAppWidgetHostProvider;
        private Provider widgetSizeHandlerProvider;
        private Provider oseWidgetManagerProvider;
        private Provider wellbeingModelProvider;
        private Provider asyncClockEventDelegateProvider;
        private Provider recentsDisplayModelProvider;
        private Provider overviewComponentObserverProvider;
        private Provider topTaskTrackerProvider;
        private Provider rotationTouchHelperProvider;
        private Provider contextualSearchStateManagerProvider;
        private Provider contextualSearchHapticManagerProvider;
        private Provider recentsAnimationDeviceStateProvider;
        private Provider recentsModelProvider;
        private Provider settingsChangeLoggerProvider;
        private Provider simpleOrientationTouchTransformerProvider;
        private Provider systemDecorationChangeObserverProvider;
        private Provider searchAppDataSourceProvider;
        private Provider systemPrivateAppStateProvider;
        private Provider privateAppRepositoryProvider;
        private Provider searchUIProxyProvider;
        private Provider privateSpaceModelProvider;
        private Provider workManagerWrapperProvider;
        private Provider nTRenneDorProvider;
        private Provider nTLauncherIconsFactoryProvider;
        /**
         * Stored inside the nested assignment in initialize4 and passed on to
         * IconFactoryCreatorProvider.provide.
         */
        private IconFactoryModule nTLauncherIconsProvider;
        private Provider nTPopWindowRenneDorProvider;
        private Provider nTPopWindowIconsFactoryProvider;
        /**
         * Stored inside the nested assignment in initialize4 and passed on to
         * PopWindowIconsFactoryProvider.provide.
         */
        private PopWindowIconsProvider nTPopWindowIconsProvider;
        private Provider privateSpaceControllerProvider;
        private Provider singleConfigHelperProvider;
        private Provider appDataManagerProvider;
        /**
         * Read directly by getWidgetSizeHandler and getLauncherAppState instead of going through
         * appContextProvider; both hold the same Context object.
         */
        private final Context appContext;
        /**
         * Same value that setSafeModeEnabledProvider wraps; getLauncherAppState passes this field
         * straight to LauncherAppState.
         */
        private final Boolean setSafeModeEnabled;

        /**
         * The four steps must run in this order: initialize2 reads launcherIconsProvider,
         * invariantDeviceProfileProvider and userCacheProvider from initialize, initialize3 reads
         * themeManagerProvider and displayControllerProvider, and initialize4 reads
         * appContextProvider. Running a step early would hand its factories null fields.
         */
        private LauncherAppComponentImpl(
                Context appContextParam, String iconsDbName, Boolean setSafeModeEnabled) {

            this.appContext = appContextParam;
            this.setSafeModeEnabled = setSafeModeEnabled;

            initialize(appContextParam, iconsDbName, setSafeModeEnabled);
            initialize2(appContextParam, iconsDbName, setSafeModeEnabled);
            initialize3(appContextParam, iconsDbName, setSafeModeEnabled);
            initialize4(appContextParam, iconsDbName, setSafeModeEnabled);
        }

        /**
         * Lets ActivityContextComponentImpl reach the same DoubleCheck provider, so every activity
         * component gets the one cached OseWidgetManager rather than building its own. The field
         * is set in initialize3, which the constructor always runs.
         */
        static Provider getOseWidgetManagerProvider(LauncherAppComponentImpl impl) {
            return impl.oseWidgetManagerProvider;
        }

        /**
         * Wires the base services: context, trackers, system wrappers, preferences, theme, display
         * and device profile. Nearly every factory here takes daggerSingletonTrackerProvider, so
         * it must be created before all of them.
         */
        private void initialize(
                final Context appContextParam, String iconsDbName, final Boolean setSafeModeEnabled) {

            // Created first because most later factories receive it; DoubleCheck makes one tracker
            // that all of them share.
            this.daggerSingletonTrackerProvider =
                    DoubleCheck.provider(DaggerSingletonTracker_Factory.create());
            // appContextProvider is assigned inside this argument, so this statement must stay
            // above the next one, which reads the field; moving it down would pass null to
            // PluginManagerWrapperImpl_Factory.
            this.systemApiWrapperProvider =
                    DoubleCheck.provider(
                            SystemApiWrapper_Factory.create(
                                    appContextProvider = InstanceFactory.create(appContextParam)));

            // Built before CustomWidgetManager and DynamicResource, which both take this provider.
            this.pluginManagerWrapperImplProvider =
                    DoubleCheck.provider(PluginManagerWrapperImpl_Factory.create(this.appContextProvider));

            this.customWidgetManagerProvider =
                    DoubleCheck.provider(
                            CustomWidgetManager_Factory.create(
                                    this.appContextProvider,
                                    this.pluginManagerWrapperImplProvider,
                                    this.daggerSingletonTrackerProvider));

            this.dynamicResourceProvider =
                    DoubleCheck.provider(
                            DynamicResource_Factory.create(
                                    this.appContextProvider,
                                    this.pluginManagerWrapperImplProvider,
                                    this.daggerSingletonTrackerProvider));

            // Shared later by IconCache, ModelInitializer, the loader task and OSEManager, all of
            // which receive this one cached provider.
            this.installSessionHelperProvider =
                    DoubleCheck.provider(InstallSessionHelper_Factory.create(this.appContextProvider));

            // Consumed only by LauncherModel in initialize2 and by getItemInstallQueue, so both
            // see the same queue.
            this.itemInstallQueueProvider = DoubleCheck.provider(ItemInstallQueue_Factory.create(this.appContextProvider));

            // Takes only the context and the singleton tracker, so its position among these
            // statements is free.
            this.screenOnTrackerProvider =
                    DoubleCheck.provider(
                            ScreenOnTracker_Factory.create(this.appContextProvider, this.daggerSingletonTrackerProvider));

            // Must come before VibratorWrapper, which takes it; later also feeds ModelInitializer,
            // AsyncClockEventDelegate, ContextualSearchStateManager, RecentsAnimationDeviceState
            // and SettingsChangeLogger.
            this.settingsCacheProvider =
                    DoubleCheck.provider(
                            SettingsCache_Factory.create(
                                    this.appContextProvider, this.daggerSingletonTrackerProvider));

            this.packageManagerHelperProvider =
                    DoubleCheck.provider(PackageManagerHelper_Factory.create(this.appContextProvider));

            // Reads settingsCacheProvider from just above; ContextualSearchHapticManager in
            // initialize3 takes this provider too.
            this.vibratorWrapperProvider =
                    DoubleCheck.provider(
                            VibratorWrapper_Factory.create(
                                    this.appContextProvider,
                                    this.settingsCacheProvider,
                                    this.daggerSingletonTrackerProvider));

            // Takes only the context; the cached wrapper is returned by getMSDLPlayerWrapper.
            this.mSDLPlayerWrapperProvider =
                    DoubleCheck.provider(MSDLPlayerWrapper_Factory.create(this.appContextProvider));

            // One cached SystemUiProxy serves DesktopVisibilityController, TopTaskTracker,
            // RotationTouchHelper, ContextualSearchStateManager, RecentsModel and
            // getSystemUiProxy.
            this.systemUiProxyProvider = DoubleCheck.provider(SystemUiProxy_Factory.create(this.appContextProvider));
            // Local alias for the same provider object, not a second proxy.
            Provider systemUiProxy = this.systemUiProxyProvider;
            // Must follow SystemUiProxy and precede SystemWindowManagerProxy, which takes this
            // provider; RecentsModel in initialize3 reads it as well.
            this.desktopVisibilityControllerProvider =
                    DoubleCheck.provider(
                            DesktopVisibilityController_Factory.create(
                                    this.appContextProvider, systemUiProxy, this.daggerSingletonTrackerProvider));
            // Chain order matters: desktop visibility feeds this proxy, and this proxy feeds
            // DisplayController and InvariantDeviceProfile below; getWmProxy returns this cached
            // instance.
            this.systemWindowManagerProxyProvider =
                    DoubleCheck.provider(
                            SystemWindowManagerProxy_Factory.create(
                                    this.desktopVisibilityControllerProvider));
            // launcherPrefsProvider is assigned inside this argument; themeManager,
            // displayController and invariantDeviceProfile below read it, so it must be set here
            // first. iconControllerFactoryProvider keeps the bare factory, not a DoubleCheck.provider result,
            // because ThemeManager_Factory.create below casts it back to
            // ThemeManager_IconControllerFactory_Factory.
            this.iconControllerFactoryProvider =
                    ThemeManager_IconControllerFactory_Factory.create(
                            this.launcherPrefsProvider =
                                    DoubleCheck.provider(LauncherPrefs_Factory.create(this.appContextProvider)));
            // Reads the launcherPrefsProvider assigned in the statement above;
            // InvariantDeviceProfile, LauncherIcons, ModelInitializer, GridCustomizationsProxy and
            // RecentsModel all take this cached ThemeManager.
            this.themeManagerProvider =
                    DoubleCheck.provider(
                            ThemeManager_Factory.create(
                                    this.appContextProvider,
                                    this.launcherPrefsProvider,
                                    (ThemeManager_IconControllerFactory_Factory) this.iconControllerFactoryProvider,
                                    this.daggerSingletonTrackerProvider));
            // Uses systemApiWrapperProvider from the top of this step; later shared by
            // LauncherIcons, IconCache, ModelInitializer, the loader and the layout parser.
            this.userCacheProvider =
                    DoubleCheck.provider(
                            UserCache_Factory.create(
                                    this.appContextProvider, this.daggerSingletonTrackerProvider, this.systemApiWrapperProvider));
            // Needs systemWindowManagerProxyProvider and launcherPrefsProvider, both set above;
            // InvariantDeviceProfile and several recents and gesture services read it.
            this.displayControllerProvider =
                    DoubleCheck.provider(
                            DisplayController_Factory.create(
                                    this.appContextProvider,
                                    this.systemWindowManagerProxyProvider,
                                    this.launcherPrefsProvider,
                                    this.daggerSingletonTrackerProvider));
            // RecentsDisplayModel in initialize3 takes this provider.
            this.wallpaperColorHintsProvider =
                    DoubleCheck.provider(
                            WallpaperColorHints_Factory.create(
                                    this.appContextProvider, this.daggerSingletonTrackerProvider));
            // Read later only by RecentsModel and getLockedUserState.
            this.lockedUserStateProvider =
                    DoubleCheck.provider(
                            LockedUserState_Factory.create(
                                    this.appContextProvider, this.daggerSingletonTrackerProvider));
            // The chained assignment puts one provider both in the field and in the local
            // invariantDeviceProfile; the local feeds LauncherIcons_Factory below, so both refer
            // to the same cached profile.
            Provider invariantDeviceProfile =
                    this.invariantDeviceProfileProvider =
                            DoubleCheck.provider(
                                    InvariantDeviceProfile_Factory.create(
                                            this.appContextProvider,
                                            this.launcherPrefsProvider,
                                            this.displayControllerProvider,
                                            this.systemWindowManagerProxyProvider,
                                            this.themeManagerProvider,
                                            this.daggerSingletonTrackerProvider));
            // Kept as the concrete LauncherIcons_Factory type and not passed through DoubleCheck.provider.
            // initialize2 hands it to
            // LauncherIcons_LauncherIconsFactory_Impl.createFactoryProvider, so this assignment
            // must stay the last thing that step depends on from initialize.
            this.launcherIconsProvider =
                    LauncherIcons_Factory.create(
                            this.appContextProvider,
                            invariantDeviceProfile,
                            this.themeManagerProvider,
                            this.userCacheProvider);
        }

        /**
         * Builds the icon and data-model layer: icon pool, icon cache, app and widget lists,
         * loader and binder factories, and LauncherModel. Several providers here need
         * LauncherModel before it exists, so a DelegateFactory stands in until the end of the
         * step.
         */
        private void initialize2(
                final Context appContextParam, String iconsDbName, final Boolean setSafeModeEnabled) {

            // launcherIconsFactoryProvider is set inside this argument from the LauncherIcons
            // factory of initialize; the resulting pool is cached, so getRenneDor, IconCache and
            // ModelInitializer share one pool.
            this.renneDorProvider =
                    DoubleCheck.provider(
                            LauncherIcons_RenneDor_Factory.create(
                                    this.launcherIconsFactoryProvider =
                                            LauncherIcons_LauncherIconsFactory_Impl.createFactoryProvider(
                                                    this.launcherIconsProvider)));
            // Independent of the icon chain; takes only context and tracker.
            this.removeAnimationSettingsTrackerProvider =
                    DoubleCheck.provider(
                            RemoveAnimationSettingsTracker_Factory.create(
                                    this.appContextProvider, this.daggerSingletonTrackerProvider));

            // One cached provider shared by IconCache, ModelInitializer and getLauncherAppState.
            this.launcherIconProvider = DoubleCheck.provider(LauncherIconProvider_Factory.create(this.appContextProvider));
            // iconsDbName may be null here, since build() never checks it; it goes through InstanceFactory.createNullable
            // while appContext and setSafeModeEnabled go through InstanceFactory.create. The cast below assumes
            // InstanceFactory.createNullable yields a Factory.
            this.iconsDbNameProvider = InstanceFactory.createNullable(iconsDbName);
            // The same provider object also goes, uncast, to QuickstepModelDelegate and
            // LauncherModel, so all three read the same, possibly null, name.
            Factory iconDbName = (Factory) this.iconsDbNameProvider;

            // renneDorProvider and launcherIconProvider come from this same step. Any reordering
            // must keep them above this call.
            this.iconCacheProvider =
                    DoubleCheck.provider(
                            IconCache_Factory.create(
                                    this.appContextProvider,
                                    this.invariantDeviceProfileProvider,
                                    iconDbName,
                                    this.userCacheProvider,
                                    this.launcherIconProvider,
                                    this.installSessionHelperProvider,
                                    this.renneDorProvider,
                                    this.daggerSingletonTrackerProvider));

            // The chained assignment stores the AppFilter factory in the field and in a typed
            // local: the field goes to AllAppsList, the local to BgWidgetsModelFactory. No
            // DoubleCheck wraps it, so nothing here caches its value.
            AppFilter_Factory appFilter =
                    (AppFilter_Factory) (this.appFilterProvider = AppFilter_Factory.create(this.appContextProvider));
            this.nTWidgetsModelProvider =
                    BgWidgetsModelFactory.create(
                            this.appContextProvider,
                            this.invariantDeviceProfileProvider,
                            this.iconCacheProvider,
                            appFilter);
            // BgDataModel_Factory is its only consumer of the widgets model. The cached
            // BgDataModel goes to ModelTaskController, the loader, the binder,
            // WorkspaceItemSpaceFinder and LauncherModel.
            this.bgDataModelProvider =
                    DoubleCheck.provider(BgDataModel_Factory.create(this.nTWidgetsModelProvider));
            // Cached, so the loader, binder, ModelTaskController and LauncherModel all see one
            // AllAppsList.
            this.allAppsListProvider =
                    DoubleCheck.provider(AllAppsList_Factory.create(this.iconCacheProvider, this.appFilterProvider));

            // Local alias for the same IconCache provider, handed to ModelTaskController.
            Provider iconCache = this.iconCacheProvider;
            // Delegate provider; its target is set once the LauncherModel provider exists below.
            DelegateFactory launcherModelInjector = new DelegateFactory();
            // Storing the placeholder in the field lets the factories below take
            // launcherModelProvider before LauncherModel itself can be built. getLauncherAppState
            // later reads this field and so goes through the delegate to the cached LauncherModel.
            this.launcherModelProvider = launcherModelInjector;

            // Not wrapped in DoubleCheck; the local launcherModelInjector it receives is the same
            // object as launcherModelProvider.
            this.modelTaskControllerProvider =
                    ModelTaskController_Factory.create(
                            this.appContextProvider,
                            iconCache,
                            this.bgDataModelProvider,
                            this.allAppsListProvider,
                            launcherModelInjector);

            // Not cached here; it depends only on providers already set, and its provider is
            // passed on to LauncherModel.
            this.modelInitializerProvider =
                    ModelInitializer_Factory.create(
                            this.appContextProvider,
                            this.renneDorProvider,
                            this.iconCacheProvider,
                            this.invariantDeviceProfileProvider,
                            this.themeManagerProvider,
                            this.userCacheProvider,
                            this.settingsCacheProvider,
                            this.launcherIconProvider,
                            this.customWidgetManagerProvider,
                            this.installSessionHelperProvider,
                            this.daggerSingletonTrackerProvider);
            // Receives iconsDbNameProvider uncast, next to the device profile and package helper.
            this.quickstepModelDelegateProvider =
                    QuickstepModelDelegate_Factory.create(
                            this.appContextProvider,
                            this.invariantDeviceProfileProvider,
                            this.packageManagerHelperProvider,
                            this.iconsDbNameProvider);

            // Left unwrapped because the next line turns this concrete factory into the
            // LoaderCursorFactory provider.
            this.loaderCursorProvider =
                    LoaderCursor_Factory.create(
                            this.appContextProvider,
                            this.iconCacheProvider,
                            this.invariantDeviceProfileProvider,
                            this.launcherModelProvider,
                            this.packageManagerHelperProvider);

            // The resulting provider is both returned by getLoaderCursorFactory and passed into
            // LoaderFactory, so the loader and outside callers share one source of cursors.
            this.loaderCursorFactoryProvider = LoaderCursor_LoaderCursorFactory_Impl.createFactoryProvider(this.loaderCursorProvider);
            // The cast below assumes InstanceFactory.create yields a Factory. The same value is later read straight
            // from the final field by getLauncherAppState.
            this.setSafeModeEnabledProvider = InstanceFactory.create(setSafeModeEnabled);
            // Typed local cast of setSafeModeEnabledProvider, used only as the last LoaderFactory
            // argument.
            Factory setSafeModeEnabled2 = (Factory) this.setSafeModeEnabledProvider;

            // setSafeModeEnabled2 is the same provider as setSafeModeEnabledProvider, cast to Factory.
            this.nTLoaderTaskProvider =
                    LoaderFactory.create(
                            this.appContextProvider,
                            this.invariantDeviceProfileProvider,
                            this.launcherModelProvider,
                            this.userCacheProvider,
                            this.packageManagerHelperProvider,
                            this.installSessionHelperProvider,
                            this.iconCacheProvider,
                            this.allAppsListProvider,
                            this.bgDataModelProvider,
                            this.loaderCursorFactoryProvider,
                            setSafeModeEnabled2);
            // Wraps the concrete LoaderFactory into the loader-task factory provider that
            // LauncherModel receives.
            this.loaderTaskFactoryProvider = LoaderTask_LoaderTaskFactory_Impl.createFactoryProvider(this.nTLoaderTaskProvider);

            // Concrete, unwrapped factory; the next line turns it into the binder-factory provider
            // that LauncherModel takes.
            this.baseLauncherBinderProvider =
                    BaseLauncherBinder_Factory.create(
                            this.appContextProvider,
                            this.invariantDeviceProfileProvider,
                            this.launcherModelProvider,
                            this.bgDataModelProvider,
                            this.allAppsListProvider);
            this.baseLauncherBinderFactoryProvider = BaseLauncherBinder_BaseLauncherBinderFactory_Impl.createFactoryProvider(this.baseLauncherBinderProvider);

            // Gets the DelegateFactory as its LauncherModel source, so it only works once
            // setDelegate has run at the end of this step.
            this.workspaceItemSpaceFinderProvider =
                    WorkspaceItemSpaceFinder_Factory.create(
                            this.bgDataModelProvider, this.invariantDeviceProfileProvider, this.launcherModelProvider);

            // Stored as a raw Provider and cast back to LayoutParserFactory_Factory in the next
            // statement; the cast holds because this line is the field's only assignment.
            this.layoutParserFactoryProvider = LayoutParserFactory_Factory.create(this.appContextProvider);
            // Cached; this provider is the last argument to LauncherModel_Factory below, so it
            // must be built before that call.
            this.nTModelDbControllerProvider =
                    DoubleCheck.provider(
                            LayoutParserProvider.create(
                                    this.appContextProvider,
                                    this.invariantDeviceProfileProvider,
                                    this.launcherPrefsProvider,
                                    this.userCacheProvider,
                                    (LayoutParserFactory_Factory) this.layoutParserFactoryProvider));

            // The real, cached LauncherModel provider. It is kept only in this local and reached
            // afterward only through the DelegateFactory, which makes LauncherModel a single
            // shared instance.
            Provider launcherModel =
                    DoubleCheck.provider(
                            LauncherModel_Factory.create(
                                    this.appContextProvider,
                                    this.modelTaskControllerProvider,
                                    this.iconCacheProvider,
                                    this.launcherPrefsProvider,
                                    this.itemInstallQueueProvider,
                                    this.iconsDbNameProvider,
                                    this.modelInitializerProvider,
                                    this.daggerSingletonTrackerProvider,
                                    this.quickstepModelDelegateProvider,
                                    this.allAppsListProvider,
                                    this.bgDataModelProvider,
                                    this.loaderTaskFactoryProvider,
                                    this.baseLauncherBinderFactoryProvider,
                                    this.workspaceItemSpaceFinderProvider,
                                    this.nTModelDbControllerProvider));
            // Every provider built above with launcherModelProvider (ModelTaskController,
            // LoaderCursor, LoaderFactory, BaseLauncherBinder, WorkspaceItemSpaceFinder) holds the
            // DelegateFactory placeholder, not the real LauncherModel provider. This call must stay after
            // LauncherModel's provider is made, and before any of those providers is asked for a
            // value.
            DelegateFactory.setDelegate(this.launcherModelProvider, launcherModel);
        }

        /**
         * Wires widget, search-bar, recents and gesture services. It reads the theme, preferences,
         * device profile, display, SystemUiProxy, settings and vibrator providers from earlier
         * steps, so it must run after initialize and initialize2.
         */
        private void initialize3(
                final Context appContextParam, String iconsDbName, final Boolean setSafeModeEnabled) {

            // Cached; takes theme, preferences and device profile from initialize.
            this.gridCustomizationsProxyProvider =
                    DoubleCheck.provider(
                            GridCustomizationsProxy_Factory.create(
                                    this.appContextProvider,
                                    this.themeManagerProvider,
                                    this.launcherPrefsProvider,
                                    this.invariantDeviceProfileProvider,
                                    this.daggerSingletonTrackerProvider));

            // The factory takes no arguments; DoubleCheck makes the one instance returned by
            // getWidgetsFilterDataProvider.
            this.widgetsFilterDataProvider =
                    DoubleCheck.provider(WidgetsFilterDataProvider_Factory.create());

            this.quickstepWidgetHolderProvider = QuickstepWidgetHolder_Factory.create();
            // The WidgetHolderFactory provider returned by getWidgetHolderFactory; no DoubleCheck
            // is applied to it here.
            this.quickstepWidgetHolderFactoryProvider = QuickstepWidgetHolder_QuickstepWidgetHolderFactory_Impl.createFactoryProvider(this.quickstepWidgetHolderProvider);

            // SetFactory.empty() supplies an empty set, so ThemePreference always receives an
            // empty collection for that dependency. Must precede WidgetSizeHandler and
            // OseWidgetManager, which take this provider.
            this.themePreferenceProvider = DoubleCheck.provider(ThemePreference_Factory.create(this.launcherPrefsProvider, SetFactory.empty()));
            // Cached and must come before OseWidgetManager, which takes it; getOseManager returns
            // the same instance.
            this.oSEManagerProvider = DoubleCheck.provider(OSEManager_Factory.create(this.appContextProvider, this.daggerSingletonTrackerProvider, this.installSessionHelperProvider));
            // Not cached; its only consumer is OseWidgetManager_Factory below.
            this.qsbAppWidgetHostProvider = QsbAppWidgetHost_Factory.create(this.appContextProvider);
            // Used only inside OseWidgetManager, cast back to WidgetSizeHandler_Factory there;
            // getWidgetSizeHandler builds its own instance instead of calling this provider.
            this.widgetSizeHandlerProvider = WidgetSizeHandler_Factory.create(this.appContextProvider, this.invariantDeviceProfileProvider, this.themePreferenceProvider);

            // Cached, so getOseWidgetManager and every ActivityContextComponentImpl share one
            // manager; the cast relies on the field holding the WidgetSizeHandler_Factory assigned
            // just above.
            this.oseWidgetManagerProvider = DoubleCheck.provider(OseWidgetManager_Factory.create(this.appContextProvider, this.oSEManagerProvider, this.qsbAppWidgetHostProvider, (WidgetSizeHandler_Factory) this.widgetSizeHandlerProvider, this.invariantDeviceProfileProvider, this.daggerSingletonTrackerProvider, this.themePreferenceProvider));

            this.wellbeingModelProvider = DoubleCheck.provider(WellbeingModel_Factory.create(this.appContextProvider, this.daggerSingletonTrackerProvider));
            this.asyncClockEventDelegateProvider = DoubleCheck.provider(AsyncClockEventDelegate_Factory.create(this.appContextProvider, this.daggerSingletonTrackerProvider, this.settingsCacheProvider));
            // Must come before OverviewComponentObserver, which takes this provider; also reads
            // wallpaperColorHintsProvider from initialize.
            this.recentsDisplayModelProvider = DoubleCheck.provider(RecentsDisplayModel_Factory.create(this.appContextProvider, this.wallpaperColorHintsProvider, this.daggerSingletonTrackerProvider));
            this.overviewComponentObserverProvider = DoubleCheck.provider(OverviewComponentObserver_Factory.create(this.appContextProvider, this.recentsDisplayModelProvider, this.daggerSingletonTrackerProvider));

            // TopTaskTracker must precede ContextualSearchStateManager and RecentsModel, which
            // both take it.
            this.topTaskTrackerProvider = DoubleCheck.provider(TopTaskTracker_Factory.create(this.appContextProvider, this.daggerSingletonTrackerProvider, this.systemUiProxyProvider));
            this.rotationTouchHelperProvider = DoubleCheck.provider(RotationTouchHelper_Factory.create(this.appContextProvider, this.displayControllerProvider, this.systemUiProxyProvider, this.daggerSingletonTrackerProvider));
            // Must come before the haptic manager and RecentsAnimationDeviceState, which both take
            // this provider.
            this.contextualSearchStateManagerProvider = DoubleCheck.provider(ContextualSearchStateManager_Factory.create(this.appContextProvider, this.settingsCacheProvider, this.systemUiProxyProvider, this.topTaskTrackerProvider, this.daggerSingletonTrackerProvider));
            this.contextualSearchHapticManagerProvider = DoubleCheck.provider(ContextualSearchHapticManager_Factory.create(this.appContextProvider, this.contextualSearchStateManagerProvider, this.vibratorWrapperProvider));

            // The gesture exclusion manager comes from a StaticObjectModule factory with no
            // arguments; rotation and contextual-search providers from above are required here.
            this.recentsAnimationDeviceStateProvider = DoubleCheck.provider(RecentsAnimationDeviceState_Factory.create(this.appContextProvider, StaticObjectModule_ProvideGestureExclusionManagerFactory.create(), this.displayControllerProvider, this.contextualSearchStateManagerProvider, this.rotationTouchHelperProvider, this.settingsCacheProvider, this.daggerSingletonTrackerProvider));
            // Reads lockedUserState, themeManager and desktopVisibilityController from initialize
            // alongside the providers built above.
            this.recentsModelProvider = DoubleCheck.provider(RecentsModel_Factory.create(this.appContextProvider, this.systemUiProxyProvider, this.topTaskTrackerProvider, this.displayControllerProvider, this.lockedUserStateProvider, this.themeManagerProvider, this.desktopVisibilityControllerProvider, this.daggerSingletonTrackerProvider));
            this.settingsChangeLoggerProvider = DoubleCheck.provider(SettingsChangeLogger_Factory.create(this.appContextProvider, this.daggerSingletonTrackerProvider, this.displayControllerProvider, this.settingsCacheProvider));
            this.simpleOrientationTouchTransformerProvider = DoubleCheck.provider(SimpleOrientationTouchTransformer_Factory.create(this.appContextProvider, this.displayControllerProvider, this.daggerSingletonTrackerProvider));
            this.systemDecorationChangeObserverProvider = DoubleCheck.provider(SystemDecorationChangeObserver_Factory.create(this.appContextProvider));
            // This provider and the next two take only the context, so their order is free.
            this.searchAppDataSourceProvider = DoubleCheck.provider(SearchAppDataSourceFactory.create(this.appContextProvider));
            this.privateAppRepositoryProvider = DoubleCheck.provider(PrivateSpaceHelperProvider.create(this.appContextProvider));
            this.systemPrivateAppStateProvider = DoubleCheck.provider(SystemPrivateAppStateFactory.create(this.appContextProvider));
        }

        /**
         * Adds the search proxy, private space, work manager, extra icon pools, config helper and
         * app data manager. Only appContextProvider and invariantDeviceProfileProvider come from
         * earlier steps.
         */
        private void initialize4(
                final Context appContextParam, String iconsDbName, final Boolean setSafeModeEnabled) {

            this.searchUIProxyProvider = DoubleCheck.provider(SearchUIProxyFactory.create(appContextProvider));
            this.privateSpaceModelProvider = DoubleCheck.provider(PrivateSpaceProvider.create(appContextProvider));
            this.workManagerWrapperProvider = DoubleCheck.provider(WorkManagerWrapperFactory.create(appContextProvider));
            // Nested assignments run inside out: IconFactoryModule is stored in
            // nTLauncherIconsProvider, IconFactoryCreatorProvider.provide wraps it into
            // nTLauncherIconsFactoryProvider, and the pool is cached so getNTRenneDor returns one
            // pool.
            this.nTRenneDorProvider = DoubleCheck.provider(IconFactoryPoolProvider.create(nTLauncherIconsFactoryProvider = IconFactoryCreatorProvider.provide(nTLauncherIconsProvider = IconFactoryModule.create(appContextProvider, invariantDeviceProfileProvider))));
            // Same inside-out pattern for the pop-window icons; the cached pool is returned by
            // getPopWindowRenneDor.
            this.nTPopWindowRenneDorProvider = DoubleCheck.provider(PopWindowRenneDorFactory.create(nTPopWindowIconsFactoryProvider = PopWindowIconsFactoryProvider.provide(nTPopWindowIconsProvider = PopWindowIconsProvider.create(appContextProvider, invariantDeviceProfileProvider))));
            this.privateSpaceControllerProvider = DoubleCheck.provider(PrivateSpaceControllerProvider.create(appContextProvider));
            // The factory takes no arguments; the helper is cached once per component.
            this.singleConfigHelperProvider = DoubleCheck.provider(SingleConfigHelperFactory.create());
            this.appDataManagerProvider = DoubleCheck.provider(CutoutDrawableFactory.create(appContextProvider));
        }

        /**
         * Getters call get on a raw Provider and cast the result; for DoubleCheck-wrapped
         * providers the first call builds the object and later calls return that same instance.
         */
        @Override
        public OSEManager getOseManager() {
            return (OSEManager) oSEManagerProvider.get();
        }

        @Override
        public CustomWidgetManager getCustomWidgetManager() {
            return (CustomWidgetManager) customWidgetManagerProvider.get();
        }

        @Override
        public PluginManagerWrapper getPluginManagerWrapper() {
            return (PluginManagerWrapper) pluginManagerWrapperImplProvider.get();
        }

        @Override
        public PackageManagerHelper getPackageManagerHelper() {
            return (PackageManagerHelper) packageManagerHelperProvider.get();
        }

        @Override
        public AppDataManager getAppDataManager() {
            return (AppDataManager) appDataManagerProvider.get();
        }

        @Override
        public PrivateAppRepository getPrivateAppRepository() {
            return (PrivateAppRepository) privateAppRepositoryProvider.get();
        }

        @Override
        public LauncherIcons.RenneDor getRenneDor() {
            // This is the LauncherIcons pool; getNTRenneDor and getPopWindowRenneDor return pools
            // from other providers.
            return (LauncherIcons.RenneDor) renneDorProvider.get();
        }

        @Override
        public RecentsDisplayModel getRecentsDisplayModel() {
            return (RecentsDisplayModel) recentsDisplayModelProvider.get();
        }

        @Override
        public RemoveAnimationSettingsTracker getRemoveAnimationSettingsTracker() {
            return (RemoveAnimationSettingsTracker) removeAnimationSettingsTrackerProvider.get();
        }

        /**
         * The provider built from LoaderCursor_Factory in initialize2; the same one is passed into
         * LoaderFactory.
         */
        @Override
        public LoaderCursor.LoaderCursorFactory getLoaderCursorFactory() {
            return (LoaderCursor.LoaderCursorFactory) loaderCursorFactoryProvider.get();
        }

        @Override
        public ApiWrapper getApiWrapper() {
            return (ApiWrapper) systemApiWrapperProvider.get();
        }

        @Override
        public DaggerSingletonTracker getDaggerSingletonTracker() {
            return (DaggerSingletonTracker) daggerSingletonTrackerProvider.get();
        }

        @Override
        public DesktopVisibilityController getDesktopVisibilityController() {
            return (DesktopVisibilityController) desktopVisibilityControllerProvider.get();
        }

        @Override
        public WindowManagerProxy getWmProxy() {
            return (WindowManagerProxy) systemWindowManagerProxyProvider.get();
        }

        @Override
        public ThemeManager getThemeManager() {
            return (ThemeManager) themeManagerProvider.get();
        }

        @Override
        public UserCache getUserCache() {
            return (UserCache) userCacheProvider.get();
        }

        @Override
        public DisplayController getDisplayController() {
            return (DisplayController) displayControllerProvider.get();
        }

        @Override
        public WallpaperColorHints getWallpaperColorHints() {
            return (WallpaperColorHints) wallpaperColorHintsProvider.get();
        }

        @Override
        public LockedUserState getLockedUserState() {
            return (LockedUserState) lockedUserStateProvider.get();
        }

        /**
         * The same cached profile handed to icons, display-related services, the model and the
         * widget size handlers.
         */
        @Override
        public InvariantDeviceProfile getIDP() {
            return (InvariantDeviceProfile) invariantDeviceProfileProvider.get();
        }

        /**
         * Pool from the IconFactoryPoolProvider chain of initialize4, separate from the pool of
         * getRenneDor.
         */
        @Override
        public PooledIconFactory.IconFactoryPool getNTRenneDor() {
            return (PooledIconFactory.IconFactoryPool) this.nTRenneDorProvider.get();
        }

        /**
         * Pool from the PopWindowRenneDorFactory chain of initialize4.
         */
        @Override
        public MonoIconFactory.RenneDor getPopWindowRenneDor() {
            return (MonoIconFactory.RenneDor) this.nTPopWindowRenneDorProvider.get();
        }
        /**
         * Calls the static provideRefreshRateTracker directly with no provider field, so this
         * component caches nothing for it; getRefreshRateTracker makes the same call.
         */
        @Override
        public RefreshRateTracker getFrameRateProvider() {
            return StaticObjectModule_ProvideRefreshRateTrackerFactory.provideRefreshRateTracker();
        }

        @Override
        public LauncherPrefs getLauncherPrefs() {
            return (LauncherPrefs) launcherPrefsProvider.get();
        }

        @Override
        public ScreenOnTracker getScreenOnTracker() {
            return (ScreenOnTracker) screenOnTrackerProvider.get();
        }

        @Override
        public GridCustomizationsProxy getGridCustomizationsProxy() {
            return (GridCustomizationsProxy) gridCustomizationsProxyProvider.get();
        }

        @Override
        public DynamicResource getDynamicResource() {
            return (DynamicResource) dynamicResourceProvider.get();
        }

        @Override
        public OseWidgetManager getOseWidgetManager() {
            return (OseWidgetManager) oseWidgetManagerProvider.get();
        }

        @Override
        public MSDLPlayerWrapper getMSDLPlayerWrapper() {
            return (MSDLPlayerWrapper) mSDLPlayerWrapperProvider.get();
        }

        @Override
        public SystemUiProxy getSystemUiProxy() {
            return (SystemUiProxy) systemUiProxyProvider.get();
        }

        /**
         * Same static call as getFrameRateProvider, so both getters return whatever that method
         * returns.
         */
        @Override
        public RefreshRateTracker getRefreshRateTracker() {
            return StaticObjectModule_ProvideRefreshRateTrackerFactory.provideRefreshRateTracker();
        }

        /**
         * Builds a new WidgetSizeHandler on each call from the cached profile and ThemePreference;
         * it does not use widgetSizeHandlerProvider, so it is a different object from the one
         * inside OseWidgetManager.
         */
        @Override
        public WidgetSizeHandler getWidgetSizeHandler() {
            return new WidgetSizeHandler(
                    this.appContext,
                    (InvariantDeviceProfile) this.invariantDeviceProfileProvider.get(),
                    (ThemePreference) this.themePreferenceProvider.get());
        }

        @Override
        public ThemePreference getThemePreference() {
            return (ThemePreference) themePreferenceProvider.get();
        }

        @Override
        public AsyncClockEventDelegate getAsyncClockEventDelegate() {
            return (AsyncClockEventDelegate) asyncClockEventDelegateProvider.get();
        }

        @Override
        public WellbeingModel getWellbeingModel() {
            return (WellbeingModel) wellbeingModelProvider.get();
        }

        @Override
        public VibratorWrapper getVibratorWrapper() {
            return (VibratorWrapper) vibratorWrapperProvider.get();
        }

        @Override
        public RotationTouchHelper getRotationTouchHelper() {
            return (RotationTouchHelper) rotationTouchHelperProvider.get();
        }

        /**
         * Returns a new LauncherAppState on each call, but its icon provider, icon cache, model
         * and profile are cached, so two calls share those parts. launcherModelProvider is the
         * DelegateFactory, usable because the constructor already set its delegate.
         */
        @Override
        public LauncherAppState getLauncherAppState() {
            return new LauncherAppState(
                    this.appContext,
                    (LauncherIconProvider) this.launcherIconProvider.get(),
                    (IconCache) this.iconCacheProvider.get(),
                    (LauncherModel) this.launcherModelProvider.get(),
                    (InvariantDeviceProfile) this.invariantDeviceProfileProvider.get(),
                    this.setSafeModeEnabled);
        }

        @Override
        public OverviewComponentObserver getOverviewComponentObserver() {
            return (OverviewComponentObserver) overviewComponentObserverProvider.get();
        }

        @Override
        public WidgetsFilterDataProvider getWidgetsFilterDataProvider() {
            return (WidgetsFilterDataProvider) widgetsFilterDataProvider.get();
        }

        @Override
        public RecentsModel getRecentsModel() {
            return (RecentsModel) recentsModelProvider.get();
        }

        @Override
        public ContextualSearchStateManager getContextualSearchStateManager() {
            return (ContextualSearchStateManager) contextualSearchStateManagerProvider.get();
        }

        @Override
        public RecentsAnimationDeviceState getRecentsAnimationDeviceState() {
            return (RecentsAnimationDeviceState) recentsAnimationDeviceStateProvider.get();
        }

        /**
         * The WidgetHolderFactory made in initialize3 from QuickstepWidgetHolder_Factory.
         */
        @Override
        public LauncherWidgetHolder.WidgetHolderFactory getWidgetHolderFactory() {
            return (LauncherWidgetHolder.WidgetHolderFactory) quickstepWidgetHolderFactoryProvider.get();
        }

        @Override
        public ContextualSearchHapticManager getContextualSearchHapticManager() {
            return (ContextualSearchHapticManager) contextualSearchHapticManagerProvider.get();
        }

        @Override
        public SearchAppDataSource getSearchAppDataSource() {
            return (SearchAppDataSource) searchAppDataSourceProvider.get();
        }

        @Override
        public TopTaskTracker getTopTaskTracker() {
            return (TopTaskTracker) topTaskTrackerProvider.get();
        }

        @Override
        public SettingsCache getSettingsCache() {
            return (SettingsCache) settingsCacheProvider.get();
        }

        @Override
        public SystemDecorationChangeObserver getSystemDecorationChangeObserver() {
            return (SystemDecorationChangeObserver) systemDecorationChangeObserverProvider.get();
        }

        @Override
        public ItemInstallQueue getItemInstallQueue() {
            return (ItemInstallQueue) itemInstallQueueProvider.get();
        }

        @Override
        public SystemPrivateAppState getSystemPrivateAppState() {
            return (SystemPrivateAppState) systemPrivateAppStateProvider.get();
        }

        @Override
        public SettingsChangeLogger getSettingsChangeLogger() {
            return (SettingsChangeLogger) settingsChangeLoggerProvider.get();
        }

        @Override
        public SearchUIProxy getSearchUIProxy() {
            return (SearchUIProxy) searchUIProxyProvider.get();
        }

        @Override
        public PrivateSpaceModel getPrivateSpaceModel() {
            return (PrivateSpaceModel) privateSpaceModelProvider.get();
        }

        @Override
        public WorkManagerHolder getWorkManagerWrapper(){
            return (WorkManagerHolder) workManagerWrapperProvider.get();
        }

        @Override
        public InstallSessionHelper getInstallSessionHelper() {
            return (InstallSessionHelper) installSessionHelperProvider.get();
        }

        @Override
        public PrivateSpaceController getPrivateSpaceController() {
            return (PrivateSpaceController) privateSpaceControllerProvider.get();
        }

        @Override
        public SingleConfigHelper getSingleConfigHelper() {
            return (SingleConfigHelper) singleConfigHelperProvider.get();
        }

        @Override
        public SimpleOrientationTouchTransformer getSimpleOrientationTouchTransformer() {
            return (SimpleOrientationTouchTransformer) simpleOrientationTouchTransformerProvider.get();
        }

        /**
         * Each call makes a new builder tied to this component, so child components share this
         * graph's singletons.
         */
        @Override
        public ActivityContextComponent.Builder getActivityContextComponentBuilder() {
            return new ActivityContextComponentBuilder(this.launcherAppComponentImpl);
        }
    }

    /**
     * Builder for a per-activity child component; activityContext and setAllAppsPreloaded must
     * both be set before build().
     */
    private static final class ActivityContextComponentBuilder
            implements ActivityContextComponent.Builder {

        private final LauncherAppComponentImpl launcherAppComponentImpl;
        private ActivityContext activityContext;
        /**
         * Boxed so null marks an unset value for build() to reject.
         */
        private Boolean setAllAppsPreloaded;

        private ActivityContextComponentBuilder(
                LauncherAppComponentImpl launcherAppComponentImpl) {
            this.launcherAppComponentImpl = launcherAppComponentImpl;
        }

        @Override
        public ActivityContextComponentBuilder activityContext(ActivityContext activityContext) {
            // Throws NullPointerException at once if the activity context is null.
            this.activityContext = Preconditions.checkNotNull(activityContext);
            return this;
        }

        @Override
        public ActivityContextComponentBuilder setAllAppsPreloaded(boolean setAllAppsPreloaded) {
            // Autoboxing means this check never fails; it only marks the value as set.
            this.setAllAppsPreloaded = Preconditions.checkNotNull(setAllAppsPreloaded);
            return this;
        }

        @Override
        public ActivityContextComponent build() {
            // Throws IllegalStateException if activityContext was never set; the next line does
            // the same for setAllAppsPreloaded.
            Preconditions.checkBuilderRequirement(activityContext, ActivityContext.class);
            Preconditions.checkBuilderRequirement(setAllAppsPreloaded, Boolean.class);
            // Each build gives a new child component, each bound to one activity context but
            // sharing the parent graph.
            return new ActivityContextComponentImpl(
                    launcherAppComponentImpl, activityContext, setAllAppsPreloaded);
        }
    }

    /**
     * Per-activity component that keeps the parent component and one activity context.
     */
    private static final class ActivityContextComponentImpl implements ActivityContextComponent {

        private final LauncherAppComponentImpl launcherAppComponentImpl;
        private final ActivityContextComponentImpl activityContextComponentImpl = this;
        private final ActivityContext activityContext;

        private ActivityContextComponentImpl(
                LauncherAppComponentImpl launcherAppComponentImpl,
                ActivityContext activityContext,
                Boolean setAllAppsPreloaded) {

            this.launcherAppComponentImpl = launcherAppComponentImpl;
            this.activityContext = activityContext;
        }

        /**
         * Each call makes a new OseWidgetOptionsProvider that pairs the parent's shared, cached
         * OseWidgetManager with this component's activity context.
         */
        @Override
        public OseWidgetOptionsProvider getOseWidgetOptionsProvider() {
            return new OseWidgetOptionsProvider((OseWidgetManager) LauncherAppComponentImpl.getOseWidgetManagerProvider(this.launcherAppComponentImpl).get(), this.activityContext);
        }
    }
}
