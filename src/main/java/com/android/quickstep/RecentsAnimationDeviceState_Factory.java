package com.android.quickstep;

import android.content.Context;

import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.SettingsCache;
import com.android.quickstep.util.ContextualSearchStateManager;
import com.android.quickstep.util.GestureExclusionManager;

import javax.inject.Provider;

import qb.Provider2;
import qb.SmartFolderCategories;
import qb.Supplier2;

/**
 * Each get() resolves all seven providers again and builds a new RecentsAnimationDeviceState;
 * nothing is cached here.
 */
public final class RecentsAnimationDeviceState_Factory implements Supplier2 {
    private final Provider2 contextProvider;
    private final Provider2 exclusionManagerProvider;
    private final Provider2 displayControllerProvider;
    private final Provider2 contextualSearchStateManagerProvider;
    private final Provider2 rotationTouchHelperProvider;
    private final Provider2 settingsCacheProvider;
    private final Provider2 lifeCycleProvider;

    /**
     * Providers are positional and untyped: the order must match the casts in get(), or get()
     * fails with ClassCastException instead of failing here.
     */
    public RecentsAnimationDeviceState_Factory(Provider2 provider2, Provider2 provider22, Provider2 provider23, Provider2 provider24, Provider2 provider25, Provider2 provider26, Provider2 provider27) {
        this.contextProvider = provider2;
        this.exclusionManagerProvider = provider22;
        this.displayControllerProvider = provider23;
        this.contextualSearchStateManagerProvider = provider24;
        this.rotationTouchHelperProvider = provider25;
        this.settingsCacheProvider = provider26;
        this.lifeCycleProvider = provider27;
    }

    @Override
    public RecentsAnimationDeviceState get() {
        // The providers are resolved left to right, in the same order as the
        // RecentsAnimationDeviceState constructor parameters.
        return RecentsAnimationDeviceState_Factory.newInstance((Context)this.contextProvider.get(), (GestureExclusionManager)this.exclusionManagerProvider.get(), (DisplayController)this.displayControllerProvider.get(), (ContextualSearchStateManager)this.contextualSearchStateManagerProvider.get(), (RotationTouchHelper)this.rotationTouchHelperProvider.get(), (SettingsCache)this.settingsCacheProvider.get(), (DaggerSingletonTracker)this.lifeCycleProvider.get());
    }
    /**
     * Builds directly from already-resolved dependencies, bypassing the providers.
     */
    public static RecentsAnimationDeviceState newInstance(Context context, GestureExclusionManager gestureExclusionManager, DisplayController displayController, ContextualSearchStateManager contextualSearchStateManager, RotationTouchHelper rotationTouchHelper, SettingsCache settingsCache, DaggerSingletonTracker daggerSingletonTracker) {
        return new RecentsAnimationDeviceState(context, gestureExclusionManager, displayController, contextualSearchStateManager, rotationTouchHelper, settingsCache, daggerSingletonTracker);
    }

    public static RecentsAnimationDeviceState_Factory create(Provider2 provider2, Provider2 provider22, Provider2 provider23, Provider2 provider24, Provider2 provider25, Provider2 provider26, Provider2 provider27) {
        return new RecentsAnimationDeviceState_Factory(provider2, provider22, provider23, provider24, provider25, provider26, provider27);
    }

    /**
     * Each typed javax.inject Provider passes through SmartFolderCategories.fromProvider to become
     * a Provider2, so both create overloads reach the same constructor with the same argument
     * order.
     */
    public static RecentsAnimationDeviceState_Factory create(Provider<Context> provider, Provider<GestureExclusionManager> provider2, Provider<DisplayController> provider3, Provider<ContextualSearchStateManager> provider4, Provider<RotationTouchHelper> provider5, Provider<SettingsCache> provider6, Provider<DaggerSingletonTracker> provider7) {
        return new RecentsAnimationDeviceState_Factory(SmartFolderCategories.fromProvider(provider), SmartFolderCategories.fromProvider(provider2), SmartFolderCategories.fromProvider(provider3), SmartFolderCategories.fromProvider(provider4), SmartFolderCategories.fromProvider(provider5), SmartFolderCategories.fromProvider(provider6), SmartFolderCategories.fromProvider(provider7));
    }
}
