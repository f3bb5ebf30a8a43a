/*
 * Exposes whether the app-locker feature flag is on, read once when the companion initializes.
 */
package com.android.quickstep.utils

import androidx.compose.runtime.internal.StabilityInferred
import flags.FeatureFlags2

@StabilityInferred(parameters = 1)
class AppLockedModeHelper {

    companion object {
        @JvmStatic
        val isWindowAppLockedSupport: Boolean = FeatureFlags2.isEnabled("NTF_APP_LOCKER")
    }
}
