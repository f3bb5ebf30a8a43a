/*
 * Looks up the search widget provider named by two string resources among the current user's
 * installed providers. It then builds size options for that provider, spanning every grid column
 * and one row.
 */
package app.search6

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.os.Bundle
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.R
import com.android.launcher3.widget.util.WidgetSizes

private val packageNameRes = R.string.google_search_widget_package_name

private val providerNameRes = R.string.google_search_widget_provider_name

fun getSearchWidgetProviderInfo(context: Context): AppWidgetProviderInfo? {
    val googlePackageName = context.resources.getString(packageNameRes)
    val googleProviderName = context.resources.getString(providerNameRes)
    return AppWidgetManager.getInstance(context)
        .getInstalledProvidersForPackage(
            googlePackageName,
            android.os.Process.myUserHandle(),
        )
        .find { it.provider.className == googleProviderName }
}

fun getSearchWidgetSizeOptions(
    context: Context,
    providerInfo: AppWidgetProviderInfo,
    idp: InvariantDeviceProfile,
): Bundle {
    // A grid of 5 columns yields options for a 5-by-1 span.
    return WidgetSizes.getWidgetSizeOptions(
        context,
        providerInfo.provider,
        idp.numColumns,
        1,
    )
}
