/*
 * Builds SimpleOrientationTouchTransformer instances from providers of a Context, a
 * DisplayController and a DaggerSingletonTracker. A create overload stores the providers through
 * the constructor. Each get() call resolves all three and forwards them to newInstance, which runs
 * the transformer's constructor.
 */
package com.android.quickstep;

import android.content.Context;

import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DisplayController;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Providers;

public final class SimpleOrientationTouchTransformer_Factory implements Factory {
    private final dagger.internal.Provider contextProvider;
    private final dagger.internal.Provider displayControllerProvider;
    private final dagger.internal.Provider trackerProvider;

    /**
     * Wraps each javax.inject.Provider with Providers.asDaggerProvider, then delegates to the same
     * constructor that the dagger.internal.Provider overload uses.
     */
    public static SimpleOrientationTouchTransformer_Factory create(Provider<Context> contextProvider, Provider<DisplayController> displayControllerProvider, Provider<DaggerSingletonTracker> trackerProvider) {
        return new SimpleOrientationTouchTransformer_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(displayControllerProvider), Providers.asDaggerProvider(trackerProvider));
    }

    public static SimpleOrientationTouchTransformer_Factory create(dagger.internal.Provider<Context> contextProvider, dagger.internal.Provider<DisplayController> displayControllerProvider, dagger.internal.Provider<DaggerSingletonTracker> trackerProvider) {
        return new SimpleOrientationTouchTransformer_Factory(contextProvider, displayControllerProvider, trackerProvider);
    }

    @Override
    public SimpleOrientationTouchTransformer get() {
        // Each call asks every provider again and returns a new transformer unless the providers
        // themselves cache. The casts undo the raw types of the provider fields.
        return newInstance((Context) this.contextProvider.get(), (DisplayController) this.displayControllerProvider.get(), (DaggerSingletonTracker) this.trackerProvider.get());
    }

    /**
     * Parameters are positional and all of type dagger.internal.Provider, so a swap still compiles and only surfaces in
     * get().
     */
    public SimpleOrientationTouchTransformer_Factory(dagger.internal.Provider contextProvider, dagger.internal.Provider displayControllerProvider, dagger.internal.Provider trackerProvider) {
        this.contextProvider = contextProvider;
        this.displayControllerProvider = displayControllerProvider;
        this.trackerProvider = trackerProvider;
    }

    /**
     * Lets callers build the transformer from dependencies they already hold, bypassing the
     * providers.
     */
    public static SimpleOrientationTouchTransformer newInstance(Context context, DisplayController displayController, DaggerSingletonTracker daggerSingletonTracker) {
        return new SimpleOrientationTouchTransformer(context, displayController, daggerSingletonTracker);
    }
}
