/*
 * Supplies AsyncClockEventDelegate instances to Dagger, built from a context, a
 * DaggerSingletonTracker and a SettingsCache. A create overload builds the factory from three
 * providers, and get() resolves each one and passes the results to newInstance, which calls the
 * constructor.
 */
package com.android.quickstep.util;

import android.content.Context;

import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.SettingsCache;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Providers;

public final class AsyncClockEventDelegate_Factory implements Factory {
    private final dagger.internal.Provider contextProvider;
    private final dagger.internal.Provider settingsCacheProvider;
    private final dagger.internal.Provider trackerProvider;

    /**
     * Parameters come in context, tracker, settings-cache order, unlike the field order above; the
     * fields hold untyped providers, so a swapped argument would only surface as a cast failure in
     * get().
     */
    public AsyncClockEventDelegate_Factory(dagger.internal.Provider provider2, dagger.internal.Provider provider22, dagger.internal.Provider provider23) {
        this.contextProvider = provider2;
        this.trackerProvider = provider22;
        this.settingsCacheProvider = provider23;
    }

    public static AsyncClockEventDelegate newInstance(Context context, DaggerSingletonTracker daggerSingletonTracker, SettingsCache settingsCache) {
        return new AsyncClockEventDelegate(context, daggerSingletonTracker, settingsCache);
    }

    @Override
    public AsyncClockEventDelegate get() {
        // Providers are queried again on every call, so each call constructs a new delegate.
        return newInstance((Context) this.contextProvider.get(), (DaggerSingletonTracker) this.trackerProvider.get(), (SettingsCache) this.settingsCacheProvider.get());
    }

    public static AsyncClockEventDelegate_Factory create(dagger.internal.Provider<Context> provider2, dagger.internal.Provider<DaggerSingletonTracker> provider22, dagger.internal.Provider<SettingsCache> provider23) {
        return new AsyncClockEventDelegate_Factory(provider2, provider22, provider23);
    }

    public static AsyncClockEventDelegate_Factory create(Provider<Context> provider, Provider<DaggerSingletonTracker> provider2, Provider<SettingsCache> provider3) {
        return new AsyncClockEventDelegate_Factory(Providers.asDaggerProvider(provider), Providers.asDaggerProvider(provider2), Providers.asDaggerProvider(provider3));
    }
}
