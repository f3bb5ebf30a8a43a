/*
 * Combines a platform flag, a search availability check and a named feature flag into one answer
 * fixed at construction, and separately asks the private space model whether private space is
 * supported.
 */
package app.privatespace3

import android.content.Context
import android.os.Flags

import com.taltato.launcher.privatespace.PrivateSpaceModel

import flags.FeatureFlags2
import featuregate.EssentialSearchState

public class PrivateSpaceFeature(private val context: Context) {
    // Determine the enabled status once during construction
    private val enabled: Boolean =
        Flags.allowPrivateProfile() &&
                EssentialSearchState.isAvailable() &&
                FeatureFlags2.isEnabled("NTF_PRIVATE_SPACE_ENTRY_FEATURE")

    /**
     * Not cached; asks the model again on each call.
     */
    fun isPrivateSpaceEnabled(): Boolean =
        PrivateSpaceModel.locator.getInstance(context).isPrivateSpaceSupported()

    fun isFeatureEnabled(): Boolean = enabled
}
