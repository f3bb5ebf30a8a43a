/*
 * Dagger factory for InstallSessionHelper. Each get pulls a Context from its provider and builds a
 * new helper through newInstance.
 */
package com.android.launcher3.pm;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class InstallSessionHelper_Factory implements Factory {
    private final Provider contextProvider;

    @Override // dagger.internal.Factory
    public InstallSessionHelper get() {
        // The raw provider's value is cast to Context, and a wrong type fails here.
        return newInstance((Context) this.contextProvider.get());
    }

    public InstallSessionHelper_Factory(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static InstallSessionHelper_Factory create(Provider contextProvider) {
        return new InstallSessionHelper_Factory(contextProvider);
    }

    public static InstallSessionHelper newInstance(Context context) {
        return new InstallSessionHelper(context);
    }
}
