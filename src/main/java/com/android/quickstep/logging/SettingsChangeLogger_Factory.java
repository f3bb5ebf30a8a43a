/*
 * Builds SettingsChangeLogger objects for Dagger's dependency graph from providers of a Context, a
 * DaggerSingletonTracker, a DisplayController and a SettingsCache. Either create overload stores
 * the providers, and get then pulls one value from each and hands them to newInstance, which calls
 * the constructor.
 */
package com.android.quickstep.logging;

import android.content.Context;

import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.SettingsCache;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SettingsChangeLogger_Factory implements Factory {
    private final Provider contextProvider;
    private final Provider displayControllerProvider;
    private final Provider settingsCacheProvider;
    private final Provider trackerProvider;

    /**
     * Parameters arrive as context, tracker, display controller, settings cache, which differs
     * from the field declaration order; both create overloads pass them in this order.
     */
    public SettingsChangeLogger_Factory(Provider contextProvider, Provider trackerProvider, Provider displayControllerProvider, Provider settingsCacheProvider) {
        this.contextProvider = contextProvider;
        this.trackerProvider = trackerProvider;
        this.displayControllerProvider = displayControllerProvider;
        this.settingsCacheProvider = settingsCacheProvider;
    }

    @Override // javax.inject.Provider
    public SettingsChangeLogger get() {
        // Each call queries every provider again and constructs a new SettingsChangeLogger, with
        // no caching here; the casts are needed because the fields use the raw Provider type.
        return newInstance((Context) this.contextProvider.get(), (DaggerSingletonTracker) this.trackerProvider.get(), (DisplayController) this.displayControllerProvider.get(), (SettingsCache) this.settingsCacheProvider.get());
    }

    /**
     * Adapts standard javax.inject providers through Providers.asDaggerProvider so the fields
     * always hold Dagger's own Provider type.
     */
    public static SettingsChangeLogger_Factory create(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<DaggerSingletonTracker> trackerProvider, javax.inject.Provider<DisplayController> displayControllerProvider, javax.inject.Provider<SettingsCache> settingsCacheProvider) {
        return new SettingsChangeLogger_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(trackerProvider), Providers.asDaggerProvider(displayControllerProvider), Providers.asDaggerProvider(settingsCacheProvider));
    }

    public static SettingsChangeLogger_Factory create(Provider<Context> contextProvider, Provider<DaggerSingletonTracker> trackerProvider, Provider<DisplayController> displayControllerProvider, Provider<SettingsCache> settingsCacheProvider) {
        return new SettingsChangeLogger_Factory(contextProvider, trackerProvider, displayControllerProvider, settingsCacheProvider);
    }

    public static SettingsChangeLogger newInstance(Context context, DaggerSingletonTracker daggerSingletonTracker, DisplayController displayController, SettingsCache settingsCache) {
        return new SettingsChangeLogger(context, daggerSingletonTracker, displayController, settingsCache);
    }
}
