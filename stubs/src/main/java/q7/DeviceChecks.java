// Stands in for the device maker's SDK device check; this build runs on no device of that maker, so it answers no.
package q7;

public final class DeviceChecks {
    private DeviceChecks() {
    }

    /** The maker's OS services are absent here, so the vendor paths stay off. */
    public static boolean isNothingDevice() {
        return false;
    }
}
