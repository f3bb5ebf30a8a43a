/*
 * Builds RotationTouchHelper instances from four injected providers. One of the two static create
 * overloads passes the providers to the constructor, which stores them. Each get() call then pulls
 * a Context, DisplayController, SystemUiProxy and DaggerSingletonTracker from them and hands all
 * four to newInstance.
 */
package com.android.quickstep;

import android.content.Context;

import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.DisplayController;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Providers;

public final class RotationTouchHelper_Factory implements Factory {
    private final dagger.internal.Provider contextProvider;
    private final dagger.internal.Provider displayControllerProvider;
    private final dagger.internal.Provider lifeCycleProvider;
    private final dagger.internal.Provider systemUiProxyProvider;

    /**
     * Adapts each javax.inject.Provider with Providers.asDaggerProvider so both create overloads
     * store the same provider type. The argument order here is context, display controller, proxy,
     * tracker, which differs from the field declaration order but matches the constructor.
     */
    public static RotationTouchHelper_Factory create(Provider<Context> contextProvider, Provider<DisplayController> displayControllerProvider, Provider<SystemUiProxy> systemUiProxyProvider, Provider<DaggerSingletonTracker> lifeCycleProvider) {
        return new RotationTouchHelper_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(displayControllerProvider), Providers.asDaggerProvider(systemUiProxyProvider), Providers.asDaggerProvider(lifeCycleProvider));
    }

    public static RotationTouchHelper_Factory create(dagger.internal.Provider<Context> contextProvider, dagger.internal.Provider<DisplayController> displayControllerProvider, dagger.internal.Provider<SystemUiProxy> systemUiProxyProvider, dagger.internal.Provider<DaggerSingletonTracker> lifeCycleProvider) {
        return new RotationTouchHelper_Factory(contextProvider, displayControllerProvider, systemUiProxyProvider, lifeCycleProvider);
    }

    @Override
    public RotationTouchHelper get() {
        // Resolves all four dependencies again on every call and keeps no instance, so any sharing
        // of the result depends on how the providers or callers wrap this factory. The casts are
        // needed because the stored providers are raw.
        return newInstance((Context) this.contextProvider.get(), (DisplayController) this.displayControllerProvider.get(), (SystemUiProxy) this.systemUiProxyProvider.get(), (DaggerSingletonTracker) this.lifeCycleProvider.get());
    }

    /**
     * All four parameters share type dagger.internal.Provider, so swapped arguments still compile and only fail in get().
     */
    public RotationTouchHelper_Factory(dagger.internal.Provider contextProvider, dagger.internal.Provider displayControllerProvider, dagger.internal.Provider systemUiProxyProvider, dagger.internal.Provider lifeCycleProvider) {
        this.contextProvider = contextProvider;
        this.displayControllerProvider = displayControllerProvider;
        this.systemUiProxyProvider = systemUiProxyProvider;
        this.lifeCycleProvider = lifeCycleProvider;
    }

    /**
     * Static so callers that already hold the dependencies can build the helper without going
     * through providers.
     */
    public static RotationTouchHelper newInstance(Context context, DisplayController displayController, SystemUiProxy systemUiProxy, DaggerSingletonTracker daggerSingletonTracker) {
        return new RotationTouchHelper(context, displayController, systemUiProxy, daggerSingletonTracker);
    }
}
