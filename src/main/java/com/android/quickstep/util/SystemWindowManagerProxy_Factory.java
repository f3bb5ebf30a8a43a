/*
 * Supplies SystemWindowManagerProxy to Dagger. Its one dependency is a
 * DesktopVisibilityController. get() resolves the controller from its provider and passes it to
 * newInstance(), which calls the constructor.
 */
package com.android.quickstep.util;

import com.android.launcher3.statehandlers.DesktopVisibilityController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SystemWindowManagerProxy_Factory implements Factory {
    private final Provider desktopVisibilityControllerProvider;

    @Override // dagger.internal.Factory
    public SystemWindowManagerProxy get() {
        // The controller is fetched on every get() rather than when the factory is built, so the
        // provider is first called only when a proxy is requested.
        return newInstance((DesktopVisibilityController) this.desktopVisibilityControllerProvider.get());
    }

    public SystemWindowManagerProxy_Factory(Provider desktopVisibilityControllerProvider) {
        this.desktopVisibilityControllerProvider = desktopVisibilityControllerProvider;
    }

    public static SystemWindowManagerProxy_Factory create(Provider desktopVisibilityControllerProvider) {
        return new SystemWindowManagerProxy_Factory(desktopVisibilityControllerProvider);
    }

    public static SystemWindowManagerProxy newInstance(DesktopVisibilityController desktopVisibilityController) {
        return new SystemWindowManagerProxy(desktopVisibilityController);
    }
}
