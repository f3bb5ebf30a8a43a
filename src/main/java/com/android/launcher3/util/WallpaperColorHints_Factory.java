/*
 * Supplies WallpaperColorHints to Dagger from a Context provider and a DaggerSingletonTracker
 * provider. get() resolves both and hands them to newInstance(), which calls the constructor with
 * them in the same order.
 */
package com.android.launcher3.util;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WallpaperColorHints_Factory implements Factory {
    private final Provider contextProvider;
    private final Provider trackerProvider;

    @Override // dagger.internal.Factory
    public WallpaperColorHints get() {
        return newInstance((Context) this.contextProvider.get(), (DaggerSingletonTracker) this.trackerProvider.get());
    }

    public WallpaperColorHints_Factory(Provider contextProvider, Provider trackerProvider) {
        this.contextProvider = contextProvider;
        this.trackerProvider = trackerProvider;
    }

    /**
     * Only wraps the providers. No provider is called until get() runs, so building the
     * dependencies waits until an instance is requested.
     */
    public static WallpaperColorHints_Factory create(Provider contextProvider, Provider trackerProvider) {
        return new WallpaperColorHints_Factory(contextProvider, trackerProvider);
    }

    public static WallpaperColorHints newInstance(Context context, DaggerSingletonTracker tracker) {
        return new WallpaperColorHints(context, tracker);
    }
}
