/*
 * Supplies the location permissions to ask for and checks whether either is already held.
 * getExpectedPermissions hands back the fixed permission list together with a map from each
 * permission to its title string resource. hasLocationPermission reports a grant of either coarse
 * or fine location, so a caller can tell whether a request is still needed.
 */
package permission

import android.Manifest
import android.content.Context
import android.content.Intent
import app.util2.AiLogger
import com.android.launcher3.R
import request.RequestType

class PermissionManager(private val context: Context) {

    // Define what permissions to request
    private val permissions = listOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
    )

    // Define titles for each permission (via string resources)
    private val permissionTitles: Map<String, Int> =
        mapOf(
            Manifest.permission.ACCESS_COARSE_LOCATION to R.string.location_title,
            Manifest.permission.ACCESS_FINE_LOCATION to R.string.location_title,
        )

    // Check if any of the location permissions granted
    private fun hasAnyLocationPermission(): Boolean {
        // Either grant is enough: the result is true when coarse or fine location is granted, and
        // false only when both are denied.
        val coarseOrFine = (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
            android.content.pm.PackageManager.PERMISSION_GRANTED) ||
            (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED)

        return coarseOrFine
    }

    fun getExpectedPermissions(
        intent: Intent,
    ): Pair<List<String>, Map<String, Int>> {
        // When the intent carries no request type extra, the value of RequestType.ES_ONLY is used.
        val typeValue =
            intent.getIntExtra("ES_REQUEST_PERMISSION_TYPE", RequestType.ES_ONLY.value())
        AiLogger.info("ESPermissionManager", "getExpectedPermissions: typeValue is $typeValue, ")

        return Pair(permissions, permissionTitles)
    }

    fun hasLocationPermission(): Boolean {
        return hasAnyLocationPermission()
    }

    companion object
}
