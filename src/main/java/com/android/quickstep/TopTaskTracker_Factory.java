/*
 * Supplies TopTaskTracker to Dagger from three providers: a Context, the DaggerSingletonTracker
 * and a SystemUiProxy. create() and the constructor only store the providers. get() resolves them
 * in the constructor's order, and newInstance() calls the TopTaskTracker constructor.
 */
package com.android.quickstep;

import android.content.Context;
import com.android.launcher3.util.DaggerSingletonTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TopTaskTracker_Factory implements Factory {
    private final Provider contextProvider;
    private final Provider trackerProvider;
    private final Provider systemUiProxyProvider;

    @Override // dagger.internal.Factory
    public TopTaskTracker get() {
        // Nothing is cached, so each get() builds a new tracker. The SystemUiProxy argument is
        // whatever the third provider returns at that moment.
        return newInstance((Context) this.contextProvider.get(), (DaggerSingletonTracker) this.trackerProvider.get(), (SystemUiProxy) this.systemUiProxyProvider.get());
    }

    public TopTaskTracker_Factory(Provider contextProvider, Provider trackerProvider, Provider systemUiProxyProvider) {
        this.contextProvider = contextProvider;
        this.trackerProvider = trackerProvider;
        this.systemUiProxyProvider = systemUiProxyProvider;
    }

    public static TopTaskTracker_Factory create(Provider contextProvider, Provider trackerProvider, Provider systemUiProxyProvider) {
        return new TopTaskTracker_Factory(contextProvider, trackerProvider, systemUiProxyProvider);
    }

    public static TopTaskTracker newInstance(Context context, DaggerSingletonTracker tracker, SystemUiProxy systemUiProxy) {
        return new TopTaskTracker(context, tracker, systemUiProxy);
    }
}
