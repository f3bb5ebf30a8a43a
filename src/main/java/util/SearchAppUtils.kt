package util

import android.os.Process
import com.android.launcher3.util.ApplicationInfoWrapper
import com.taltato.launcher.BaseApplication

/** The universal-search app, which answers the search's external results. */
object SearchAppUtils {
    fun isSearchAppInstalled(): Boolean =
        ApplicationInfoWrapper(BaseApplication.nonNullApplication, "com.taltato.universal.search", Process.myUserHandle())
            .isInstalled()
}
