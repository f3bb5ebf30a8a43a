/*
 * Builds DesktopVisibilityController objects for Dagger: get() asks each of the three stored
 * providers for a value and hands them to newInstance, which calls the constructor.
 */
package com.android.launcher3.statehandlers;

import android.content.Context;

import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.quickstep.SystemUiProxy;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DesktopVisibilityController_Factory implements Factory {
    private final Provider contextProvider;
    private final Provider lifecycleTrackerProvider;
    private final Provider systemUiProxyProvider;

    /**
     * Parameters come in the order context, system UI proxy, lifecycle tracker, which differs from
     * the field order; create and newInstance use this same order.
     */
    public DesktopVisibilityController_Factory(Provider contextProvider, Provider systemUiProxyProvider, Provider lifecycleTrackerProvider) {
        this.contextProvider = contextProvider;
        this.systemUiProxyProvider = systemUiProxyProvider;
        this.lifecycleTrackerProvider = lifecycleTrackerProvider;
    }

    @Override
    public DesktopVisibilityController get() {
        // The providers are raw, so a wrong value type fails here with ClassCastException; each
        // call builds a new controller, since nothing is cached here.
        return newInstance((Context) this.contextProvider.get(), (SystemUiProxy) this.systemUiProxyProvider.get(), (DaggerSingletonTracker) this.lifecycleTrackerProvider.get());
    }

    public static DesktopVisibilityController_Factory create(Provider contextProvider, Provider systemUiProxyProvider, Provider lifecycleTrackerProvider) {
        return new DesktopVisibilityController_Factory(contextProvider, systemUiProxyProvider, lifecycleTrackerProvider);
    }

    /**
     * Takes ready dependencies directly, skipping the providers.
     */
    public static DesktopVisibilityController newInstance(Context context, SystemUiProxy systemUiProxy, DaggerSingletonTracker lifecycleTracker) {
        return new DesktopVisibilityController(context, systemUiProxy, lifecycleTracker);
    }
}
