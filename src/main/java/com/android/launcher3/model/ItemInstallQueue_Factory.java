/*
 * Dagger factory for ItemInstallQueue. Each get pulls a Context from the provider and constructs a
 * new queue through newInstance.
 */
package com.android.launcher3.model;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ItemInstallQueue_Factory implements Factory {
    private final Provider contextProvider;

    @Override // dagger.internal.Factory
    public ItemInstallQueue get() {
        // The Context is fetched anew on every call, not cached in the factory.
        return newInstance((Context) this.contextProvider.get());
    }

    public ItemInstallQueue_Factory(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ItemInstallQueue_Factory create(Provider contextProvider) {
        return new ItemInstallQueue_Factory(contextProvider);
    }

    public static ItemInstallQueue newInstance(Context context) {
        return new ItemInstallQueue(context);
    }
}
