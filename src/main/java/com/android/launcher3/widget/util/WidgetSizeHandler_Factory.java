/*
 * Supplies WidgetSizeHandler to Dagger from providers of a Context, an InvariantDeviceProfile and
 * a ThemePreference. The constructor and create() only store the providers. get() resolves all
 * three on each call and passes them to newInstance(), which calls the WidgetSizeHandler
 * constructor.
 */
package com.android.launcher3.widget.util;

import android.content.Context;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.graphics.theme.ThemePreference;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WidgetSizeHandler_Factory implements Factory {
    private final Provider contextProvider;
    private final Provider idpProvider;
    private final Provider themePreferenceProvider;

    @Override // dagger.internal.Factory
    public WidgetSizeHandler get() {
        // Arguments are resolved left to right (context, device profile, theme preference),
        // matching the constructor. A provider that returns the wrong type throws
        // ClassCastException here.
        return newInstance((Context) this.contextProvider.get(), (InvariantDeviceProfile) this.idpProvider.get(), (ThemePreference) this.themePreferenceProvider.get());
    }

    public WidgetSizeHandler_Factory(Provider contextProvider, Provider idpProvider, Provider themePreferenceProvider) {
        this.contextProvider = contextProvider;
        this.idpProvider = idpProvider;
        this.themePreferenceProvider = themePreferenceProvider;
    }

    public static WidgetSizeHandler_Factory create(Provider contextProvider, Provider idpProvider, Provider themePreferenceProvider) {
        return new WidgetSizeHandler_Factory(contextProvider, idpProvider, themePreferenceProvider);
    }

    public static WidgetSizeHandler newInstance(Context context, InvariantDeviceProfile idp, ThemePreference themePreference) {
        return new WidgetSizeHandler(context, idp, themePreference);
    }
}
