package guide

import android.content.Context
import com.android.launcher3.util.OnboardingPrefs

object PrivateSpaceGuide {
    /**
     * The private space guide counts as fully shown, so the page opens without it from now on.
     */
    @JvmStatic
    fun markShown(context: Context) {
        OnboardingPrefs.PRIVATE_SPACE_GUIDE_SHOW.markComplete(context)
    }
}
