package app.status

import android.content.pm.PackageManager
import com.taltato.launcher.BaseApplication

/** Whether this device offers the AI widgets (IxnoVan): their app must be installed. */
object AiWidgetCnHelper {
    private const val IXNOVAN_PACKAGE = "com.taltato.ixnovan"

    @JvmStatic
    fun isIxnoVanEnable(): Boolean = try {
        BaseApplication.getAppContext().packageManager.getPackageInfo(IXNOVAN_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
