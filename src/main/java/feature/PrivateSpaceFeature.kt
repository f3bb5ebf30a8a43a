package feature

import android.content.Context
import app.privatespace3.SystemPrivateAppState
import com.taltato.launcher.privatespace.PrivateSpaceModel

/**
 * The private space is usable when its feature gate is on and the device holds a private profile.
 */
class PrivateSpaceFeature(
    private val appContext: Context,
    private val privateAppSpaceState: SystemPrivateAppState,
    private val privateSpaceModel: PrivateSpaceModel,
) {
    fun isEnabled(): Boolean =
        privateAppSpaceState.isFeatureEnabled() && privateSpaceModel.isPrivateUserExist()
}
