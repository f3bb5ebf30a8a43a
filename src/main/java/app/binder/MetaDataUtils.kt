/*
 * Reads a boolean flag from a package's application meta-data.
 */
package app.binder

import android.content.Context
import android.content.pm.PackageManager

public object MetaDataUtils {
    @JvmStatic
    public fun getBooleanMetaData(context: Context, packageName: String, key: String): Boolean {
        try {
            val applicationMetaData = context.packageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            ).metaData
            return applicationMetaData?.let {
                // This return exits the function. A missing key yields Bundle's default of false.
                return it.getBoolean(key)
            } ?: false
        } catch (e: PackageManager.NameNotFoundException) {
            // An unknown package is logged and falls through to false, as does a package without
            // meta-data.
            Logger.warn(
                "getApplicationMetaData $packageName not found, error msg ${e.message}"
            )
        }
        return false
    }
}
