/*
 * Supplies PackageManagerHelper to Dagger. get() pulls a Context from the stored provider at call
 * time and passes it to newInstance(), which calls the constructor.
 */
package com.android.launcher3.util;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PackageManagerHelper_Factory implements Factory {
    private final Provider contextProvider;

    @Override // dagger.internal.Factory
    public PackageManagerHelper get() {
        // The provider is untyped, so the Context cast throws ClassCastException if the provider
        // yields another type.
        return newInstance((Context) this.contextProvider.get());
    }

    public PackageManagerHelper_Factory(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static PackageManagerHelper_Factory create(Provider contextProvider) {
        return new PackageManagerHelper_Factory(contextProvider);
    }

    public static PackageManagerHelper newInstance(Context context) {
        return new PackageManagerHelper(context);
    }
}
