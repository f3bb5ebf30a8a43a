/*
 * Answers whether a device-dependent feature is on. Each isEnabled call first notifies the
 * application reporter, then returns a result worked out once, on first use, from three device
 * feature checks.
 */
package app.launcher.anim;

import com.taltato.launcher.BaseApplication;

import app.device.DeviceFeatures;
import app.reporting.ApplicationReporter;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Holds a device check that is computed once and tells whether the feature is enabled.
 */
public final class AnimationSettings {
    public static final AnimationSettings INSTANCE = new AnimationSettings();

    public static final int LIMIT = 8;

    private static final Lazy enabledProvider = LazyKt.lazy(() -> {
        return computeEnabled();
    });

    private AnimationSettings() {
    }

    public static final boolean isEnabled() {
        ApplicationReporter.reporter.reportEnabled(BaseApplication.Companion.getApplication());
        return INSTANCE.isEnabledCached();
    }

    private final boolean isEnabledCached() {
        return ((Boolean) enabledProvider.getValue()).booleanValue();
    }

    private static final boolean computeEnabled() {
        // True when any one of the three checks passes; evaluation stops at the first check that
        // returns true.
        return DeviceFeatures.hasPjMe() || DeviceFeatures.hasPong() || DeviceFeatures.hasAsteroids();
    }
}
