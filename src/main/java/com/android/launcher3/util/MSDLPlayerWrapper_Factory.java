package com.android.launcher3.util;

import android.content.Context;

import qb.d_2;
import qb.h;

public final class MSDLPlayerWrapper_Factory implements d_2 {
    private final h contextProvider;

    @Override // qb.d_2
    public MSDLPlayerWrapper get() {
        // Each get() builds a fresh MSDLPlayerWrapper from the provider's current Context. No
        // instance is cached.
        return newInstance((Context) this.contextProvider.get());
    }

    public MSDLPlayerWrapper_Factory(h contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static MSDLPlayerWrapper_Factory create(h contextProvider) {
        return new MSDLPlayerWrapper_Factory(contextProvider);
    }

    public static MSDLPlayerWrapper newInstance(Context context) {
        return new MSDLPlayerWrapper(context);
    }
}
