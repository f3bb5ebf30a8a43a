package com.android.quickstep;

import android.content.Context;

import javax.inject.Provider;

import qb.d_2;
import qb.h;
import qb.i;

public final class SystemDecorationChangeObserver_Factory implements d_2 {
    private final h contextProvider;

    /**
     * Routes the Provider through i.a so both overloads reach the same constructor.
     */
    public static SystemDecorationChangeObserver_Factory create(Provider<Context> contextProvider) {
        return new SystemDecorationChangeObserver_Factory(i.a(contextProvider));
    }

    public static SystemDecorationChangeObserver_Factory create(h contextProvider) {
        return new SystemDecorationChangeObserver_Factory(contextProvider);
    }

    @Override
    public SystemDecorationChangeObserver get() {
        // Each call constructs a new observer; nothing here keeps an instance between calls.
        return newInstance((Context) this.contextProvider.get());
    }

    public SystemDecorationChangeObserver_Factory(h contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static SystemDecorationChangeObserver newInstance(Context context) {
        return new SystemDecorationChangeObserver(context);
    }
}
