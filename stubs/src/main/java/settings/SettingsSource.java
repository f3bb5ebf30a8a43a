// Stand-in for SystemUI's unfold ATraceLoggerTransitionProgressListener_Factory (Dagger): makes trace listeners under the component's trace prefix.
package settings;

import javax.inject.Provider;

public final class SettingsSource {
    private final Provider<String> mTracePrefix;

    private SettingsSource(Provider<String> tracePrefix) {
        mTracePrefix = tracePrefix;
    }

    public static SettingsSource create(Provider<String> tracePrefix) {
        return new SettingsSource(tracePrefix);
    }

    public UnfoldSettings get(String logTag) {
        return new UnfoldSettings(mTracePrefix.get(), logTag);
    }
}
