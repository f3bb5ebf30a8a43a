package com.android.quickstep;

import android.content.Context;

import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DisplayController;

import javax.inject.Provider;

import qb.d_2;
import qb.h;
import qb.i;

public final class RotationTouchHelper_Factory implements d_2 {
    private final h contextProvider;
    private final h displayControllerProvider;
    private final h lifeCycleProvider;
    private final h systemUiProxyProvider;

    /**
     * Each Provider passes through i.a first. The order is context, display controller, system UI
     * proxy, tracker, as newInstance expects.
     */
    public static RotationTouchHelper_Factory create(Provider<Context> contextProvider, Provider<DisplayController> displayControllerProvider, Provider<SystemUiProxy> systemUiProxyProvider, Provider<DaggerSingletonTracker> lifeCycleProvider) {
        return new RotationTouchHelper_Factory(i.a(contextProvider), i.a(displayControllerProvider), i.a(systemUiProxyProvider), i.a(lifeCycleProvider));
    }

    public static RotationTouchHelper_Factory create(h contextProvider, h displayControllerProvider, h systemUiProxyProvider, h lifeCycleProvider) {
        return new RotationTouchHelper_Factory(contextProvider, displayControllerProvider, systemUiProxyProvider, lifeCycleProvider);
    }

    @Override
    public RotationTouchHelper get() {
        // Builds a fresh RotationTouchHelper on every call; nothing is cached. A provider of the
        // wrong type fails here with ClassCastException.
        return newInstance((Context) this.contextProvider.get(), (DisplayController) this.displayControllerProvider.get(), (SystemUiProxy) this.systemUiProxyProvider.get(), (DaggerSingletonTracker) this.lifeCycleProvider.get());
    }

    /**
     * All four parameters share type h, so swapped arguments still compile and only fail in get().
     */
    public RotationTouchHelper_Factory(h contextProvider, h displayControllerProvider, h systemUiProxyProvider, h lifeCycleProvider) {
        this.contextProvider = contextProvider;
        this.displayControllerProvider = displayControllerProvider;
        this.systemUiProxyProvider = systemUiProxyProvider;
        this.lifeCycleProvider = lifeCycleProvider;
    }

    public static RotationTouchHelper newInstance(Context context, DisplayController displayController, SystemUiProxy systemUiProxy, DaggerSingletonTracker daggerSingletonTracker) {
        return new RotationTouchHelper(context, displayController, systemUiProxy, daggerSingletonTracker);
    }
}
