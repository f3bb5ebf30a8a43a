/*
 * Builds OseWidgetManager objects for dependency injection from seven stored providers. Each get()
 * call queries every provider once, casts the results to the constructor's parameter types and
 * passes them to newInstance, which calls the OseWidgetManager constructor. The providers are only
 * stored, either by the constructor or by create. Dependencies are therefore resolved only when
 * get() runs, never at construction.
 */
package com.android.launcher3.qsb;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.graphics.theme.ThemePreference;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.widget.util.WidgetSizeHandler;

import dagger.internal.Provider;
import dagger.internal.Factory;

public final class OseWidgetManager_Factory implements Factory {
    private final Provider contextProvider;

    private final Provider oseManagerProvider;

    private final Provider widgetHostProvider;

    private final Provider sizeHandlerProvider;

    private final Provider idpProvider;

    private final Provider trackerProvider;

    private final Provider themePreferenceProvider;

    @Override
    public OseWidgetManager get() {
        // Providers are queried in parameter order, left to right. A provider that yields a value
        // of the wrong type fails its cast with ClassCastException before the constructor runs.
        return newInstance((Context) contextProvider.get(), (OSEManager) oseManagerProvider.get(),
                (QsbAppWidgetHost) widgetHostProvider.get(), (WidgetSizeHandler) sizeHandlerProvider.get(),
                (InvariantDeviceProfile) idpProvider.get(), (DaggerSingletonTracker) trackerProvider.get(),
                (ThemePreference) themePreferenceProvider.get());
    }

    /**
     * The parameter order must match both the field assignments below and create's parameter list.
     * All seven parameters are untyped Providers, so a swapped pair compiles and only fails at the
     * casts in get().
     */
    public OseWidgetManager_Factory(
            Provider contextProvider,
            Provider oseManagerProvider,
            Provider widgetHostProvider,
            Provider sizeHandlerProvider,
            Provider idpProvider,
            Provider trackerProvider,
            Provider themePreferenceProvider) {
        this.contextProvider = contextProvider;
        this.oseManagerProvider = oseManagerProvider;
        this.widgetHostProvider = widgetHostProvider;
        this.sizeHandlerProvider = sizeHandlerProvider;
        this.idpProvider = idpProvider;
        this.trackerProvider = trackerProvider;
        this.themePreferenceProvider = themePreferenceProvider;
    }

    public static OseWidgetManager_Factory create(Provider contextProvider,
                                                  Provider oseManagerProvider, Provider widgetHostProvider, Provider sizeHandlerProvider, Provider idpProvider, Provider trackerProvider, Provider themePreferenceProvider) {
        return new OseWidgetManager_Factory(contextProvider, oseManagerProvider, widgetHostProvider, sizeHandlerProvider, idpProvider, trackerProvider, themePreferenceProvider);
    }

    public static OseWidgetManager newInstance(Context context, OSEManager oseManager, QsbAppWidgetHost widgetHost, WidgetSizeHandler sizeHandler, InvariantDeviceProfile idp, DaggerSingletonTracker tracker, ThemePreference themePreference) {
        return new OseWidgetManager(context, oseManager, widgetHost, sizeHandler, idp, tracker,
                themePreference);
    }
}
