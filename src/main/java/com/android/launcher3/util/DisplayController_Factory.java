package com.android.launcher3.util;

import android.content.Context;

import com.android.launcher3.LauncherPrefs;
import com.android.launcher3.util.window.WindowManagerProxy;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DisplayController_Factory implements Factory {
    private final Provider contextProvider;
    private final Provider lifecycleProvider;
    private final Provider prefsProvider;
    private final Provider wmProxyProvider;

    @Override // dagger.internal.Factory
    public DisplayController get() {
        // Each call reads all four providers again and builds a new DisplayController. Nothing is
        // cached here. Arguments go in the order newInstance expects, not in field order.
        return newInstance((Context) this.contextProvider.get(), (WindowManagerProxy) this.wmProxyProvider.get(), (LauncherPrefs) this.prefsProvider.get(), (DaggerSingletonTracker) this.lifecycleProvider.get());
    }

    /**
     * All four parameters share type Provider, so the compiler does not check their order. Swapped
     * providers fail with ClassCastException in get(), not here.
     */
    public DisplayController_Factory(Provider contextProvider, Provider wmProxyProvider, Provider prefsProvider, Provider lifecycleProvider) {
        this.contextProvider = contextProvider;
        this.wmProxyProvider = wmProxyProvider;
        this.prefsProvider = prefsProvider;
        this.lifecycleProvider = lifecycleProvider;
    }

    public static DisplayController_Factory create(Provider contextProvider, Provider wmProxyProvider, Provider prefsProvider, Provider lifecycleProvider) {
        return new DisplayController_Factory(contextProvider, wmProxyProvider, prefsProvider, lifecycleProvider);
    }

    public static DisplayController newInstance(Context context, WindowManagerProxy windowManagerProxy, LauncherPrefs launcherPrefs, DaggerSingletonTracker daggerSingletonTracker) {
        return new DisplayController(context, windowManagerProxy, launcherPrefs, daggerSingletonTracker);
    }
}
