// Stands in for the device maker's OS feature-flag query (flags named NTF_*); those flags exist only on the maker's OS, so every one reads as off.
package flags;

public final class FeatureFlags2 {
    private FeatureFlags2() {
    }

    public static boolean isEnabled(String name) {
        return false;
    }
}
