package com.android.launcher3.qsb;

import android.content.Context;

import inject.Provider2;
import inject.Supplier2;

public final class QsbAppWidgetHost_Factory implements Supplier2 {
    private final Provider2 ctxProvider;

    @Override
    public QsbAppWidgetHost get() {
        // Each call makes a new QsbAppWidgetHost. The provider must return a Context, or the cast
        // throws.
        return newInstance((Context) ctxProvider.get());
    }

    public QsbAppWidgetHost_Factory(Provider2 ctxProvider) {
        this.ctxProvider = ctxProvider;
    }

    public static QsbAppWidgetHost_Factory create(
            Provider2 ctxProvider) {
        return new QsbAppWidgetHost_Factory(ctxProvider);
    }

    public static QsbAppWidgetHost newInstance(Context context) {
        return new QsbAppWidgetHost(context);
    }
}
