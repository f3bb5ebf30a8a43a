/*
 * Dagger factory for SystemApiWrapper. Each get pulls a Context from the provider and constructs a
 * new wrapper through newInstance.
 */
package com.android.launcher3.uioverrides;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SystemApiWrapper_Factory implements Factory {
    private final Provider contextProvider;

    @Override // dagger.internal.Factory
    public SystemApiWrapper get() {
        // The raw provider's value is cast to Context, and a provider of another type fails here.
        return newInstance((Context) this.contextProvider.get());
    }

    public SystemApiWrapper_Factory(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static SystemApiWrapper_Factory create(Provider contextProvider) {
        return new SystemApiWrapper_Factory(contextProvider);
    }

    public static SystemApiWrapper newInstance(Context context) {
        return new SystemApiWrapper(context);
    }
}
