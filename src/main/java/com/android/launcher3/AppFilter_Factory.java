package com.android.launcher3;

import android.content.Context;

import qb.d_2;
import qb.h;

public final class AppFilter_Factory implements d_2 {
    private final h contextProvider;

    @Override
    public AppFilter get() {
        // Each call builds a new AppFilter from the provider's current value, cast to Context;
        // nothing is cached.
        return newInstance((Context) this.contextProvider.get());
    }

    public AppFilter_Factory(h contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static AppFilter_Factory create(h contextProvider2) {
        return new AppFilter_Factory(contextProvider2);
    }

    public static AppFilter newInstance(Context context) {
        return new AppFilter(context);
    }
}
