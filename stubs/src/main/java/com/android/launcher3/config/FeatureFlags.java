// Stand-in for AOSP Launcher3 com.android.launcher3.config.FeatureFlags: the launcher's build-time feature switches.
package com.android.launcher3.config;

public final class FeatureFlags {

    private FeatureFlags() { }

    /** Lets the icon provider use icon overrides shipped with the launcher. */
    public static final BooleanFlag USE_LOCAL_ICON_OVERRIDES = new BooleanFlag(true);

    /** A switch with a fixed value. */
    public static class BooleanFlag {
        private final boolean mValue;

        public BooleanFlag(boolean value) {
            mValue = value;
        }

        public boolean get() {
            return mValue;
        }
    }
}
