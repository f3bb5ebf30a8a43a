/*
 * Builds a SystemUiProxy from a Context supplied by a provider. The javax.inject create overload
 * adapts that provider before storing it.
 */
package com.android.quickstep;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Providers;

public final class SystemUiProxy_Factory implements Factory {
    private final dagger.internal.Provider contextProvider;

    public static SystemUiProxy_Factory create(Provider<Context> contextProvider) {
        return new SystemUiProxy_Factory(Providers.asDaggerProvider(contextProvider));
    }

    public static SystemUiProxy_Factory create(dagger.internal.Provider<Context> contextProvider) {
        return new SystemUiProxy_Factory(contextProvider);
    }

    @Override
    public SystemUiProxy get() {
        // Resolves the Context on each call and constructs a new proxy through newInstance. The
        // cast is needed because the field is a raw provider.
        return newInstance((Context) this.contextProvider.get());
    }

    public SystemUiProxy_Factory(dagger.internal.Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static SystemUiProxy newInstance(Context context) {
        return new SystemUiProxy(context);
    }
}
