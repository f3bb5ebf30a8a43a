/*
 * Requests a set of runtime permissions through PermissionX and returns the outcome to the caller
 * as an activity result. onCreate asks the injected PermissionManager for the permissions and
 * their label resources, read from the launching intent. The PermissionX callback then hands
 * control to finishWithPermissionResult, which toasts the labels of denied permissions, sets the
 * result code and extras, and finishes the activity.
 */
package com.taltato.launcher.search.es.persmission

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX
import com.android.launcher3.R
import app.binder.Logger
import org.koin.android.ext.android.inject
import permission.PermissionManager
import com.taltato.essential.search.data.permission.PermissionResultType as PermissionStatus

class ESPermissionActivity: FragmentActivity() {


    private val logTag = "PermissionActivity"

    private val service by inject<PermissionManager>()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // first: permissions to request, second: label resource per permission
        val config = service.getExpectedPermissions(intent)

        PermissionX.init(this)
            .permissions(config.first)
            .request { allGranted, grantedList, deniedList ->
                finishWithPermissionResult(this, config, allGranted, grantedList, deniedList)
            }
    }

    private fun finishWithPermissionResult(
        activity: ESPermissionActivity,
        config: Pair<List<String>, Map<String, Int>>,
        allGranted: Boolean,
        grantedList: List<String>,
        deniedList: List<String>
    ) {
        if(deniedList.isNotEmpty()) {
            // A denied permission with no label entry in config.second maps to null and is dropped
            // by filterNotNull, so the toast can name fewer permissions than were denied.
            val permissionNameList = deniedList.map { permission ->
                config.second[permission]?.let { activity.resources.getString(it) }
            }
            
            val joinToString = permissionNameList
                .filterNotNull().joinToString(" ")
            Toast.makeText(
                activity,
                activity.getString(R.string.permission_denied_message, joinToString),
                Toast.LENGTH_SHORT
            ).show()
        }
        // Success is judged only by an empty deniedList, so granting everything yields RESULT_OK.
        val resultCode = if(deniedList.isEmpty()) RESULT_OK else RESULT_CANCELED
        val resultIntent = Intent().apply {
            // The status is sent as the enum ordinal, so the receiver must map it back using the
            // same PermissionResultType ordering.
            putExtra("PERMISSION_STATUS", (if(deniedList.isEmpty()) PermissionStatus.GRANTED else PermissionStatus.DENIED).ordinal)
            // The denied list extra is present only when at least one permission was denied.
            if(deniedList.isNotEmpty()) putStringArrayListExtra("PERMISSION_DENIED_LIST", ArrayList(deniedList))
        }
        Logger.log(logTag, "request permission done. Result is ${deniedList.isEmpty()}, deniedList is $deniedList")
        activity.setResult(resultCode, resultIntent)
        activity.finish()
    }

}
