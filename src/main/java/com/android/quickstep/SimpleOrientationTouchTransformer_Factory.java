package com.android.quickstep;

import android.content.Context;

import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DisplayController;

import javax.inject.Provider;

import qb.d_2;
import qb.h;
import qb.i;

public final class SimpleOrientationTouchTransformer_Factory implements d_2 {
    private final h contextProvider;
    private final h displayControllerProvider;
    private final h trackerProvider;

    /**
     * Each Provider passes through i.a first. The order is context, display controller, tracker.
     */
    public static SimpleOrientationTouchTransformer_Factory create(Provider<Context> contextProvider, Provider<DisplayController> displayControllerProvider, Provider<DaggerSingletonTracker> trackerProvider) {
        return new SimpleOrientationTouchTransformer_Factory(i.a(contextProvider), i.a(displayControllerProvider), i.a(trackerProvider));
    }

    public static SimpleOrientationTouchTransformer_Factory create(h contextProvider, h displayControllerProvider, h trackerProvider) {
        return new SimpleOrientationTouchTransformer_Factory(contextProvider, displayControllerProvider, trackerProvider);
    }

    @Override
    public SimpleOrientationTouchTransformer get() {
        // Every call builds a new transformer and reads each provider once. A wrong-typed provider
        // fails here with ClassCastException.
        return newInstance((Context) this.contextProvider.get(), (DisplayController) this.displayControllerProvider.get(), (DaggerSingletonTracker) this.trackerProvider.get());
    }

    /**
     * Parameters are positional and all of type h, so a swap still compiles and only surfaces in
     * get().
     */
    public SimpleOrientationTouchTransformer_Factory(h contextProvider, h displayControllerProvider, h trackerProvider) {
        this.contextProvider = contextProvider;
        this.displayControllerProvider = displayControllerProvider;
        this.trackerProvider = trackerProvider;
    }

    public static SimpleOrientationTouchTransformer newInstance(Context context, DisplayController displayController, DaggerSingletonTracker daggerSingletonTracker) {
        return new SimpleOrientationTouchTransformer(context, displayController, daggerSingletonTracker);
    }
}
