/*
 * Builds DaggerSingletonTracker objects for the Dagger graph. It needs no dependencies, so get()
 * and newInstance() both just call the no-argument constructor.
 */
package com.android.launcher3.util;

import dagger.internal.Factory;

public final class DaggerSingletonTracker_Factory implements Factory {
    @Override // dagger.internal.Factory
    public DaggerSingletonTracker get() {
        // This factory keeps no instance, so each call returns a new tracker.
        return newInstance();
    }

    public DaggerSingletonTracker_Factory() {
    }

    public static DaggerSingletonTracker_Factory create() {
        return new DaggerSingletonTracker_Factory();
    }

    public static DaggerSingletonTracker newInstance() {
        return new DaggerSingletonTracker();
    }
}
