/*
 * Supplies CustomWidgetManager to Dagger. The factory holds three providers, for a Context, a
 * PluginManagerWrapper and the DaggerSingletonTracker, and calls none of them until get() runs.
 * get() then resolves each one and passes them to newInstance(), which calls the constructor.
 * newInstance() can also be used directly when the three values are already at hand.
 */
package com.android.launcher3.widget.custom;

import android.content.Context;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.util.PluginManagerWrapper;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CustomWidgetManager_Factory implements Factory {
    private final Provider contextProvider;
    private final Provider pluginManagerWrapperProvider;
    private final Provider trackerProvider;

    @Override // dagger.internal.Factory
    public CustomWidgetManager get() {
        // Each get() resolves the providers afresh and builds a new manager. The casts rely on
        // each provider being wired to exactly the type it is cast to here.
        return newInstance((Context) this.contextProvider.get(), (PluginManagerWrapper) this.pluginManagerWrapperProvider.get(), (DaggerSingletonTracker) this.trackerProvider.get());
    }

    public CustomWidgetManager_Factory(Provider contextProvider, Provider pluginManagerWrapperProvider, Provider trackerProvider) {
        this.contextProvider = contextProvider;
        this.pluginManagerWrapperProvider = pluginManagerWrapperProvider;
        this.trackerProvider = trackerProvider;
    }

    public static CustomWidgetManager_Factory create(Provider contextProvider, Provider pluginManagerWrapperProvider, Provider trackerProvider) {
        return new CustomWidgetManager_Factory(contextProvider, pluginManagerWrapperProvider, trackerProvider);
    }

    public static CustomWidgetManager newInstance(Context context, PluginManagerWrapper pluginManagerWrapper, DaggerSingletonTracker tracker) {
        return new CustomWidgetManager(context, pluginManagerWrapper, tracker);
    }
}
