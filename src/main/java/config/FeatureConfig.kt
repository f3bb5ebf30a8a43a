package config

import android.content.Context
import com.android.launcher3.util.MainThreadInitializedObject
import com.taltato.launcher.privatespace.PrivateSpaceModel

/**
 * Device features the launcher's parts switch on.
 */
class FeatureConfig private constructor(private val context: Context) {

    /** The OS core reports private space support (false until the core has connected). */
    fun isPrivateSpaceSupported(): Boolean = PrivateSpaceModel.get(context).isPrivateSpaceSupported()

    companion object {
        private val INSTANCE = MainThreadInitializedObject { FeatureConfig(it) }

        fun getInstance(context: Context): FeatureConfig = INSTANCE.get(context)
    }
}
