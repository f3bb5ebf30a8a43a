/*
 * Supplies RecentsAnimationDeviceState objects to Dagger from seven providers, one per constructor
 * argument. The constructor only stores the providers, and each get() call reads one value from
 * every provider, casts it, and hands the values to newInstance, which calls the
 * RecentsAnimationDeviceState constructor. Provider order is positional throughout, so
 * constructor, create and newInstance must keep the same argument order.
 */
package com.android.quickstep;

import android.content.Context;

import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.SettingsCache;
import com.android.quickstep.util.ContextualSearchStateManager;
import com.android.quickstep.util.GestureExclusionManager;

import dagger.internal.Provider;
import dagger.internal.Providers;
import dagger.internal.Factory;

public final class RecentsAnimationDeviceState_Factory implements Factory {
    /**
     * Fields hold raw Provider references, so the concrete type of each value is only checked by
     * the casts in get().
     */
    private final Provider contextProvider;
    private final Provider exclusionManagerProvider;
    private final Provider displayControllerProvider;
    private final Provider contextualSearchStateManagerProvider;
    private final Provider rotationTouchHelperProvider;
    private final Provider settingsCacheProvider;
    private final Provider lifeCycleProvider;

    /**
     * Arguments map by position: the first becomes the context provider and the seventh the
     * lifecycle tracker. Swapping two causes a ClassCastException on the first get(), not here.
     */
    public RecentsAnimationDeviceState_Factory(Provider provider2, Provider provider22, Provider provider23, Provider provider24, Provider provider25, Provider provider26, Provider provider27) {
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
        // Every provider is queried again on each get(), and newInstance always uses new, so each
        // call yields a distinct RecentsAnimationDeviceState. Whether those instances share
        // dependencies depends on how each provider is scoped.
        return RecentsAnimationDeviceState_Factory.newInstance((Context)this.contextProvider.get(), (GestureExclusionManager)this.exclusionManagerProvider.get(), (DisplayController)this.displayControllerProvider.get(), (ContextualSearchStateManager)this.contextualSearchStateManagerProvider.get(), (RotationTouchHelper)this.rotationTouchHelperProvider.get(), (SettingsCache)this.settingsCacheProvider.get(), (DaggerSingletonTracker)this.lifeCycleProvider.get());
    }
    /**
     * Lets callers that already hold the seven dependencies build the object directly, with no
     * providers involved.
     */
    public static RecentsAnimationDeviceState newInstance(Context context, GestureExclusionManager gestureExclusionManager, DisplayController displayController, ContextualSearchStateManager contextualSearchStateManager, RotationTouchHelper rotationTouchHelper, SettingsCache settingsCache, DaggerSingletonTracker daggerSingletonTracker) {
        return new RecentsAnimationDeviceState(context, gestureExclusionManager, displayController, contextualSearchStateManager, rotationTouchHelper, settingsCache, daggerSingletonTracker);
    }

    /**
     * Takes Dagger's own Provider type, so the providers are stored as given without wrapping.
     */
    public static RecentsAnimationDeviceState_Factory create(Provider<Context> provider2, Provider<GestureExclusionManager> provider22, Provider<DisplayController> provider23, Provider<ContextualSearchStateManager> provider24, Provider<RotationTouchHelper> provider25, Provider<SettingsCache> provider26, Provider<DaggerSingletonTracker> provider27) {
        return new RecentsAnimationDeviceState_Factory(provider2, provider22, provider23, provider24, provider25, provider26, provider27);
    }

    /**
     * Each typed javax.inject Provider passes through Providers.asDaggerProvider to become
     * a Provider, so both create overloads reach the same constructor with the same argument
     * order.
     */
    public static RecentsAnimationDeviceState_Factory create(javax.inject.Provider<Context> provider, javax.inject.Provider<GestureExclusionManager> provider2, javax.inject.Provider<DisplayController> provider3, javax.inject.Provider<ContextualSearchStateManager> provider4, javax.inject.Provider<RotationTouchHelper> provider5, javax.inject.Provider<SettingsCache> provider6, javax.inject.Provider<DaggerSingletonTracker> provider7) {
        return new RecentsAnimationDeviceState_Factory(Providers.asDaggerProvider(provider), Providers.asDaggerProvider(provider2), Providers.asDaggerProvider(provider3), Providers.asDaggerProvider(provider4), Providers.asDaggerProvider(provider5), Providers.asDaggerProvider(provider6), Providers.asDaggerProvider(provider7));
    }
}
