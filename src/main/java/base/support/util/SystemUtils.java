package base.support.util;

import android.os.Build;

/**
 * What the system offers the older settings screens.
 */
public class SystemUtils {

    /** Whether the system has a dark theme the user can switch (Android 10 and later). */
    public static boolean isDarkUiSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
