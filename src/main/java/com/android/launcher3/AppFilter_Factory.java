/*
 * Dagger factory that builds an AppFilter: get() asks contextProvider for a Context on every call
 * and passes it to newInstance, which constructs a new AppFilter each time.
 */
package com.android.launcher3;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppFilter_Factory implements Factory {
    private final Provider contextProvider;

    @Override
    public AppFilter get() {
        return newInstance((Context) this.contextProvider.get());
    }

    public AppFilter_Factory(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static AppFilter_Factory create(Provider contextProvider2) {
        return new AppFilter_Factory(contextProvider2);
    }

    public static AppFilter newInstance(Context context) {
        return new AppFilter(context);
    }
}
