// Stands in for the device maker's SDK feature switches; without the maker's power service there is no direct sleep.
package q7;

public final class DeviceFeatures {
    private DeviceFeatures() {
    }

    public static boolean useDirectSleep() {
        return false;
    }
}
