// Stand-in for SystemUI's unfold ATraceLoggerTransitionProgressListener_Factory_Impl (Dagger assisted factory): hands out the listener factory.
package settings;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class SettingsProvider implements UnfoldSettings.SettingsOptions {
    private final SettingsSource mDelegate;

    private SettingsProvider(SettingsSource delegate) {
        mDelegate = delegate;
    }

    @Override
    public UnfoldSettings create(String logTag) {
        return mDelegate.get(logTag);
    }

    public static Provider<UnfoldSettings.SettingsOptions> create(SettingsSource delegate) {
        return InstanceFactory.create(new SettingsProvider(delegate));
    }
}
