package com.android.quickstep;

import android.content.Context;

import javax.inject.Provider;

import qb.d_2;
import qb.h;
import qb.i;

public final class SystemUiProxy_Factory implements d_2 {
    private final h contextProvider;

    /**
     * Both overloads end in the same constructor; this one passes the Provider through i.a.
     */
    public static SystemUiProxy_Factory create(Provider<Context> contextProvider) {
        return new SystemUiProxy_Factory(i.a(contextProvider));
    }

    public static SystemUiProxy_Factory create(h contextProvider) {
        return new SystemUiProxy_Factory(contextProvider);
    }

    @Override
    public SystemUiProxy get() {
        // Builds a new SystemUiProxy per call; a non-Context value fails the cast.
        return newInstance((Context) this.contextProvider.get());
    }

    public SystemUiProxy_Factory(h contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static SystemUiProxy newInstance(Context context) {
        return new SystemUiProxy(context);
    }
}
