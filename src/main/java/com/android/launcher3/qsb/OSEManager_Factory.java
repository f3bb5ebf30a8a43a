/*
 * Builds OSEManager objects for dependency injection. The factory stores three providers, and each
 * get() call pulls one value from each, casts it to the constructor's parameter type and hands the
 * three to newInstance, which calls the OSEManager constructor. create and the constructor only
 * store the providers, so no dependency is resolved until get() runs.
 */
package com.android.launcher3.qsb;

import android.content.Context;

import com.android.launcher3.pm.InstallSessionHelper;
import com.android.launcher3.util.DaggerSingletonTracker;

import dagger.internal.Provider;
import dagger.internal.Factory;

public final class OSEManager_Factory implements Factory {
    /**
     * This is a raw provider whose value get() casts to Context, so a value of any other type
     * fails with ClassCastException.
     */
    private final Provider contextProvider;

    private final Provider trackerProvider;

    private final Provider installhelperProvider;

    /**
     * Returns a new OSEManager instance built from the provided dependencies.
     */
    @Override
    public OSEManager get() {
        // Java evaluates arguments left to right, so each call queries the context provider, then
        // the tracker provider, then the install helper provider, once each.
        return newInstance((Context) contextProvider.get(), (DaggerSingletonTracker) trackerProvider.get(),
                (InstallSessionHelper) installhelperProvider.get());
    }

    /**
     * Construct a new {@link OSEManager_Factory}.
     */
    public OSEManager_Factory(Provider contextProvider,
                              Provider trackerProvider,
                              Provider installhelperProvider) {
        this.contextProvider = contextProvider;
        this.trackerProvider = trackerProvider;
        this.installhelperProvider = installhelperProvider;
    }

    /**
     * Creates a factory for creating OSEManager instances.
     */
    public static OSEManager_Factory create(Provider contextProvider,
                                            Provider trackerProvider,
                                            Provider installhelperProvider) {
        return new OSEManager_Factory(contextProvider, trackerProvider, installhelperProvider);
    }

    /**
     * Creates a new OSEManager object with the provided dependencies.
     */
    public static OSEManager newInstance(Context context, DaggerSingletonTracker tracker,
                                         InstallSessionHelper helper) {
        return new OSEManager(context, tracker, helper);
    }
}
