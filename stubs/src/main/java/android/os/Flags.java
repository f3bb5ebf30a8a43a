// Stand-in for the platform's aconfig flags class android.os.Flags (Robolectric keeps it only under its hidden name): reads the flag from that copy.
package android.os;

public final class Flags {
    private Flags() {
    }

    public static boolean allowPrivateProfile() {
        return com.android.internal.hidden_from_bootclasspath.android.os.Flags.allowPrivateProfile();
    }
}
