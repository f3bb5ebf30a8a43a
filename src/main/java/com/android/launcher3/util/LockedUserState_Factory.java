package com.android.launcher3.util;

import android.content.Context;

import qb.d_2;
import qb.h;

public final class LockedUserState_Factory implements d_2 {
    private final h contextProvider;
    private final h lifeCycleProvider;

    @Override // qb.d_2
    public LockedUserState get() {
        // Both providers are read on every call, so each get() returns a new LockedUserState.
        return newInstance((Context) this.contextProvider.get(), (DaggerSingletonTracker) this.lifeCycleProvider.get());
    }

    /**
     * Both parameters share type h, so a swapped order compiles and only fails when get() casts.
     */
    public LockedUserState_Factory(h contextProvider, h lifeCycleProvider) {
        this.contextProvider = contextProvider;
        this.lifeCycleProvider = lifeCycleProvider;
    }

    public static LockedUserState_Factory create(h contextProvider, h lifeCycleProvider) {
        return new LockedUserState_Factory(contextProvider, lifeCycleProvider);
    }

    public static LockedUserState newInstance(Context context, DaggerSingletonTracker daggerSingletonTracker) {
        return new LockedUserState(context, daggerSingletonTracker);
    }
}
