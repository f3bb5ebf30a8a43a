package com.android.launcher3.util;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MSDLPlayerWrapper_Factory implements Factory {
    private final Provider contextProvider;

    @Override // dagger.internal.Factory
    public MSDLPlayerWrapper get() {
        // Each get() builds a fresh MSDLPlayerWrapper from the provider's current Context. No
        // instance is cached.
        return newInstance((Context) this.contextProvider.get());
    }

    public MSDLPlayerWrapper_Factory(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static MSDLPlayerWrapper_Factory create(Provider contextProvider) {
        return new MSDLPlayerWrapper_Factory(contextProvider);
    }

    public static MSDLPlayerWrapper newInstance(Context context) {
        return new MSDLPlayerWrapper(context);
    }
}
