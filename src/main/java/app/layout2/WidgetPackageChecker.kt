/*
 * Tells whether a widget provider's package equals the package reported by
 * NTLauncherApplication.getAppPackageName.
 */
package app.layout2

import android.appwidget.AppWidgetProviderInfo
import com.taltato.launcher.NTLauncherApplication

object WidgetPackageChecker {
    fun isOwnWidgetProvider(info: AppWidgetProviderInfo?): Boolean {
        val packageName = info?.provider?.packageName
        return packageName == NTLauncherApplication.getAppPackageName()
    }
}
