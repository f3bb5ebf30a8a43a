// Stands in for the device maker's haptics feature query: whether the system offers a haptic intensity setting. Like the flags stand-in, it is on only where the device's build sets the system property ro.feature.haptic_intensity to true.
package haptics

import android.os.SystemProperties

object HapticFeatures {
    val intensitySupported: Lazy<Boolean> = lazy { SystemProperties.getBoolean("ro.feature.haptic_intensity", false) }
}
