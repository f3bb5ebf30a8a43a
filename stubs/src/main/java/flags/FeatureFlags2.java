// Stands in for the device maker's OS feature-flag query (flags named NTF_*): a flag is on only where the device's build sets the system property ro.feature.<flag> to true, so on any other device every one reads as off.
package flags;

import android.os.SystemProperties;

public final class FeatureFlags2 {
    private FeatureFlags2() {
    }

    public static boolean isEnabled(String name) {
        return SystemProperties.getBoolean("ro.feature." + name, false);
    }
}
