package com.android.launcher3.util;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LockedUserState_Factory implements Factory {
    private final Provider contextProvider;
    private final Provider lifeCycleProvider;

    @Override // dagger.internal.Factory
    public LockedUserState get() {
        // Both providers are read on every call, so each get() returns a new LockedUserState.
        return newInstance((Context) this.contextProvider.get(), (DaggerSingletonTracker) this.lifeCycleProvider.get());
    }

    /**
     * Both parameters share type Provider, so a swapped order compiles and only fails when get() casts.
     */
    public LockedUserState_Factory(Provider contextProvider, Provider lifeCycleProvider) {
        this.contextProvider = contextProvider;
        this.lifeCycleProvider = lifeCycleProvider;
    }

    public static LockedUserState_Factory create(Provider contextProvider, Provider lifeCycleProvider) {
        return new LockedUserState_Factory(contextProvider, lifeCycleProvider);
    }

    public static LockedUserState newInstance(Context context, DaggerSingletonTracker daggerSingletonTracker) {
        return new LockedUserState(context, daggerSingletonTracker);
    }
}
