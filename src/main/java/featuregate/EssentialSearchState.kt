package featuregate

import android.os.Build

object EssentialSearchState {
    /**
     * The platform holds private profiles from Android 15 on.
     */
    @JvmStatic
    fun isAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
}
