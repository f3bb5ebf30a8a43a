/*
 * Builds a SystemDecorationChangeObserver from a single Context provider: create stores the
 * provider, and get() resolves the Context and passes it to newInstance.
 */
package com.android.quickstep;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Providers;

public final class SystemDecorationChangeObserver_Factory implements Factory {
    private final dagger.internal.Provider contextProvider;

    public static SystemDecorationChangeObserver_Factory create(Provider<Context> contextProvider) {
        return new SystemDecorationChangeObserver_Factory(Providers.asDaggerProvider(contextProvider));
    }

    public static SystemDecorationChangeObserver_Factory create(dagger.internal.Provider<Context> contextProvider) {
        return new SystemDecorationChangeObserver_Factory(contextProvider);
    }

    @Override
    public SystemDecorationChangeObserver get() {
        // Nothing is cached here, so every call yields a new observer built from whatever Context
        // the provider returns at that moment.
        return newInstance((Context) this.contextProvider.get());
    }

    public SystemDecorationChangeObserver_Factory(dagger.internal.Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static SystemDecorationChangeObserver newInstance(Context context) {
        return new SystemDecorationChangeObserver(context);
    }
}
