/*
 * Creates QsbAppWidgetHost objects for dependency injection. get() casts the single context
 * provider's value to Context and passes it to newInstance, which calls the QsbAppWidgetHost
 * constructor.
 */
package com.android.launcher3.qsb;

import android.content.Context;

import dagger.internal.Provider;
import dagger.internal.Factory;

public final class QsbAppWidgetHost_Factory implements Factory {
    private final Provider ctxProvider;

    @Override
    public QsbAppWidgetHost get() {
        return newInstance((Context) ctxProvider.get());
    }

    public QsbAppWidgetHost_Factory(Provider ctxProvider) {
        this.ctxProvider = ctxProvider;
    }

    public static QsbAppWidgetHost_Factory create(
            Provider ctxProvider) {
        return new QsbAppWidgetHost_Factory(ctxProvider);
    }

    public static QsbAppWidgetHost newInstance(Context context) {
        return new QsbAppWidgetHost(context);
    }
}
