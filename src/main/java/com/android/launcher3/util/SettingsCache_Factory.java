/*
 * Builds SettingsCache for Dagger from a Context and a DaggerSingletonTracker, both held as
 * providers. get() asks both providers each time it runs. Callers that already hold the two values
 * can call newInstance() and skip the providers.
 */
package com.android.launcher3.util;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsCache_Factory implements Factory {
    private final Provider contextProvider;
    private final Provider trackerProvider;

    @Override // dagger.internal.Factory
    public SettingsCache get() {
        // Both casts are unchecked at compile time, so a provider wired to the wrong type fails
        // here at runtime.
        return newInstance((Context) this.contextProvider.get(), (DaggerSingletonTracker) this.trackerProvider.get());
    }

    public SettingsCache_Factory(Provider contextProvider, Provider trackerProvider) {
        this.contextProvider = contextProvider;
        this.trackerProvider = trackerProvider;
    }

    public static SettingsCache_Factory create(Provider contextProvider, Provider trackerProvider) {
        return new SettingsCache_Factory(contextProvider, trackerProvider);
    }

    public static SettingsCache newInstance(Context context, DaggerSingletonTracker tracker) {
        return new SettingsCache(context, tracker);
    }
}
