/*
 * Dagger factory for WidgetsFilterDataProvider, which needs no dependencies. Each get constructs a
 * new instance.
 */
package com.android.launcher3.model;

import dagger.internal.Factory;

public final class WidgetsFilterDataProvider_Factory implements Factory {
    @Override // dagger.internal.Factory
    public WidgetsFilterDataProvider get() {
        // No providers are held, so nothing is fetched before construction.
        return newInstance();
    }

    public WidgetsFilterDataProvider_Factory() {
    }

    public static WidgetsFilterDataProvider_Factory create() {
        return new WidgetsFilterDataProvider_Factory();
    }

    public static WidgetsFilterDataProvider newInstance() {
        return new WidgetsFilterDataProvider();
    }
}
