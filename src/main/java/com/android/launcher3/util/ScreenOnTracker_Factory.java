/*
 * Supplies ScreenOnTracker to Dagger from two providers: a Context and the DaggerSingletonTracker.
 * create() wraps them, get() resolves both on each call, and newInstance() builds the tracker from
 * the resolved values.
 */
package com.android.launcher3.util;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ScreenOnTracker_Factory implements Factory {
    private final Provider contextProvider;
    private final Provider trackerProvider;

    @Override // dagger.internal.Factory
    public ScreenOnTracker get() {
        // Providers are read in constructor-argument order, context first. Nothing here caches the
        // result, so each get() yields a new ScreenOnTracker.
        return newInstance((Context) this.contextProvider.get(), (DaggerSingletonTracker) this.trackerProvider.get());
    }

    public ScreenOnTracker_Factory(Provider contextProvider, Provider trackerProvider) {
        this.contextProvider = contextProvider;
        this.trackerProvider = trackerProvider;
    }

    public static ScreenOnTracker_Factory create(Provider contextProvider, Provider trackerProvider) {
        return new ScreenOnTracker_Factory(contextProvider, trackerProvider);
    }

    public static ScreenOnTracker newInstance(Context context, DaggerSingletonTracker tracker) {
        return new ScreenOnTracker(context, tracker);
    }
}
