package com.android.launcher3.util;

import android.content.Context;

import qb.d_2;
import qb.h;

public final class DynamicResource_Factory implements d_2 {
    private final h contextProvider;
    private final h pluginManagerWrapperProvider;
    private final h trackerProvider;

    @Override // qb.d_2
    public DynamicResource get() {
        // Every get() builds a new DynamicResource. A provider yielding the wrong type fails with
        // ClassCastException at this point, not at construction.
        return newInstance((Context) this.contextProvider.get(), (PluginManagerWrapper) this.pluginManagerWrapperProvider.get(), (DaggerSingletonTracker) this.trackerProvider.get());
    }

    /**
     * All three parameters share type h, so passing them in the wrong order still compiles.
     */
    public DynamicResource_Factory(h contextProvider, h pluginManagerWrapperProvider, h trackerProvider) {
        this.contextProvider = contextProvider;
        this.pluginManagerWrapperProvider = pluginManagerWrapperProvider;
        this.trackerProvider = trackerProvider;
    }

    public static DynamicResource_Factory create(h contextProvider, h pluginManagerWrapperProvider, h trackerProvider) {
        return new DynamicResource_Factory(contextProvider, pluginManagerWrapperProvider, trackerProvider);
    }

    public static DynamicResource newInstance(Context context, PluginManagerWrapper pluginManagerWrapper, DaggerSingletonTracker daggerSingletonTracker) {
        return new DynamicResource(context, pluginManagerWrapper, daggerSingletonTracker);
    }
}
