package com.android.launcher3.util;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DynamicResource_Factory implements Factory {
    private final Provider contextProvider;
    private final Provider pluginManagerWrapperProvider;
    private final Provider trackerProvider;

    @Override // dagger.internal.Factory
    public DynamicResource get() {
        // Every get() builds a new DynamicResource. A provider yielding the wrong type fails with
        // ClassCastException at this point, not at construction.
        return newInstance((Context) this.contextProvider.get(), (PluginManagerWrapper) this.pluginManagerWrapperProvider.get(), (DaggerSingletonTracker) this.trackerProvider.get());
    }

    /**
     * All three parameters share type Provider, so passing them in the wrong order still compiles.
     */
    public DynamicResource_Factory(Provider contextProvider, Provider pluginManagerWrapperProvider, Provider trackerProvider) {
        this.contextProvider = contextProvider;
        this.pluginManagerWrapperProvider = pluginManagerWrapperProvider;
        this.trackerProvider = trackerProvider;
    }

    public static DynamicResource_Factory create(Provider contextProvider, Provider pluginManagerWrapperProvider, Provider trackerProvider) {
        return new DynamicResource_Factory(contextProvider, pluginManagerWrapperProvider, trackerProvider);
    }

    public static DynamicResource newInstance(Context context, PluginManagerWrapper pluginManagerWrapper, DaggerSingletonTracker daggerSingletonTracker) {
        return new DynamicResource(context, pluginManagerWrapper, daggerSingletonTracker);
    }
}
