/*
 * Dagger factory for PluginManagerWrapperImpl. Each get pulls a Context from its provider and
 * builds a new instance through newInstance. create and the constructor only store the provider.
 */
package com.android.launcher3.uioverrides.plugins;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PluginManagerWrapperImpl_Factory implements Factory {
    private final Provider contextProvider;

    @Override // dagger.internal.Factory
    public PluginManagerWrapperImpl get() {
        // The Context is fetched anew on every call, and a provider of another type fails at the
        // cast.
        return newInstance((Context) this.contextProvider.get());
    }

    public PluginManagerWrapperImpl_Factory(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static PluginManagerWrapperImpl_Factory create(Provider contextProvider) {
        return new PluginManagerWrapperImpl_Factory(contextProvider);
    }

    public static PluginManagerWrapperImpl newInstance(Context context) {
        return new PluginManagerWrapperImpl(context);
    }
}
