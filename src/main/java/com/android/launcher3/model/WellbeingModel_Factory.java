/*
 * Dagger factory that builds a WellbeingModel from a Context and a DaggerSingletonTracker. get
 * pulls one value from each provider and passes them in that order to newInstance, which
 * constructs a new model each time.
 */
package com.android.launcher3.model;

import android.content.Context;
import com.android.launcher3.util.DaggerSingletonTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WellbeingModel_Factory implements Factory {
    private final Provider contextProvider;
    private final Provider trackerProvider;

    @Override // dagger.internal.Factory
    public WellbeingModel get() {
        // The providers are raw, so a provider of the wrong type fails here with a
        // ClassCastException.
        return newInstance((Context) this.contextProvider.get(), (DaggerSingletonTracker) this.trackerProvider.get());
    }

    public WellbeingModel_Factory(Provider contextProvider, Provider trackerProvider) {
        this.contextProvider = contextProvider;
        this.trackerProvider = trackerProvider;
    }

    public static WellbeingModel_Factory create(Provider contextProvider, Provider trackerProvider) {
        return new WellbeingModel_Factory(contextProvider, trackerProvider);
    }

    public static WellbeingModel newInstance(Context context, DaggerSingletonTracker tracker) {
        return new WellbeingModel(context, tracker);
    }
}
