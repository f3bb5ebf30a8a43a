/*
 * Supplies VibratorWrapper to Dagger with three dependencies: a Context, a SettingsCache and the
 * DaggerSingletonTracker. create() stores their providers. get() resolves all three on each call
 * and passes them to newInstance(), which calls the constructor.
 */
package com.android.launcher3.util;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class VibratorWrapper_Factory implements Factory {
    private final Provider contextProvider;
    private final Provider settingsCacheProvider;
    private final Provider trackerProvider;

    @Override // dagger.internal.Factory
    public VibratorWrapper get() {
        // This class keeps no instance of its own, so whether the SettingsCache passed in is
        // shared with other users depends only on the provider given to the constructor.
        return newInstance((Context) this.contextProvider.get(), (SettingsCache) this.settingsCacheProvider.get(), (DaggerSingletonTracker) this.trackerProvider.get());
    }

    public VibratorWrapper_Factory(Provider contextProvider, Provider settingsCacheProvider, Provider trackerProvider) {
        this.contextProvider = contextProvider;
        this.settingsCacheProvider = settingsCacheProvider;
        this.trackerProvider = trackerProvider;
    }

    public static VibratorWrapper_Factory create(Provider contextProvider, Provider settingsCacheProvider, Provider trackerProvider) {
        return new VibratorWrapper_Factory(contextProvider, settingsCacheProvider, trackerProvider);
    }

    public static VibratorWrapper newInstance(Context context, SettingsCache settingsCache, DaggerSingletonTracker tracker) {
        return new VibratorWrapper(context, settingsCache, tracker);
    }
}
