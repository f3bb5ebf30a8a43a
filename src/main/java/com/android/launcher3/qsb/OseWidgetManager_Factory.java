package com.android.launcher3.qsb;

import android.content.Context;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.graphics.theme.ThemePreference;
import com.android.launcher3.util.DaggerSingletonTracker;
import com.android.launcher3.widget.util.WidgetSizeHandler;

import inject.Provider2;
import inject.Supplier2;

/**
 * Supplier that builds a new OseWidgetManager on each get() from seven providers. The provider
 * order in create and in the constructor must stay identical.
 */
public final class OseWidgetManager_Factory implements Supplier2 {
    private final Provider2 contextProvider;

    private final Provider2 oseManagerProvider;

    private final Provider2 widgetHostProvider;

    private final Provider2 sizeHandlerProvider;

    private final Provider2 idpProvider;

    private final Provider2 trackerProvider;

    private final Provider2 themePreferenceProvider;

    @Override
    public OseWidgetManager get() {
        // Every provider is queried again on each call, and each result is cast. A provider bound
        // to the wrong type throws ClassCastException here rather than when the factory is built.
        return newInstance((Context) contextProvider.get(), (OSEManager) oseManagerProvider.get(),
                (QsbAppWidgetHost) widgetHostProvider.get(), (WidgetSizeHandler) sizeHandlerProvider.get(),
                (InvariantDeviceProfile) idpProvider.get(), (DaggerSingletonTracker) trackerProvider.get(),
                (ThemePreference) themePreferenceProvider.get());
    }

    public OseWidgetManager_Factory(
            Provider2 contextProvider,
            Provider2 oseManagerProvider,
            Provider2 widgetHostProvider,
            Provider2 sizeHandlerProvider,
            Provider2 idpProvider,
            Provider2 trackerProvider,
            Provider2 themePreferenceProvider) {
        this.contextProvider = contextProvider;
        this.oseManagerProvider = oseManagerProvider;
        this.widgetHostProvider = widgetHostProvider;
        this.sizeHandlerProvider = sizeHandlerProvider;
        this.idpProvider = idpProvider;
        this.trackerProvider = trackerProvider;
        this.themePreferenceProvider = themePreferenceProvider;
    }

    public static OseWidgetManager_Factory create(Provider2 contextProvider,
                                                  Provider2 oseManagerProvider, Provider2 widgetHostProvider, Provider2 sizeHandlerProvider, Provider2 idpProvider, Provider2 trackerProvider, Provider2 themePreferenceProvider) {
        return new OseWidgetManager_Factory(contextProvider, oseManagerProvider, widgetHostProvider, sizeHandlerProvider, idpProvider, trackerProvider, themePreferenceProvider);
    }

    /**
     * This skips the providers, for callers that already hold every dependency.
     */
    public static OseWidgetManager newInstance(Context context, OSEManager oseManager, QsbAppWidgetHost widgetHost, WidgetSizeHandler sizeHandler, InvariantDeviceProfile idp, DaggerSingletonTracker tracker, ThemePreference themePreference) {
        return new OseWidgetManager(context, oseManager, widgetHost, sizeHandler, idp, tracker,
                themePreference);
    }
}
