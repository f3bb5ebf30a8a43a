/*
 * Sends folder lifecycle analytics. Creation, customization and removal each log one event to
 * AppTrackProxyWrapper carrying the folder id, so the events for one folder can be matched up.
 * Only the customization event inspects the folder's layout, style and cover.
 */
package app.events

import android.os.Bundle
import app.launcher.folder.isCustomCategory
import app.launcher.folder.parseIconKey
import app.layout2.isMultiColumn
import com.android.launcher3.model.data.FolderInfo
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.ossupport.apptrack.AppTrackProxyWrapper

object FolderTracker {

    fun reportFolderCreate(folderInfo: FolderInfo) {
        val bundle = Bundle().apply {
            putInt("folder_id", folderInfo.id)
        }
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("launcher_folder_create",bundle)

    }

    fun reportFolderCustomized(folderInfo: FolderInfo) {
        val bundle = Bundle().apply {
            putInt("folder_id", folderInfo.id)
            // 1 when isMultiColumn is true for the folder, 0 otherwise.
            putInt("size", if (folderInfo.isMultiColumn()) 1 else 0)
            putInt("style", folderInfo.folderType)
            // Cover details are added only for cover-type folders whose parsed icon key has a
            // non-null second part. That value goes under nt_icon for a custom category and under
            // emoji otherwise, never under both.
            if (folderInfo.isCoverType) {
                val value = parseIconKey(folderInfo.coverValue).second
                if (value != null) {
                    if (isCustomCategory(folderInfo.coverValue)) {
                        putString("nt_icon", value)
                    } else {
                        putString("emoji", value)
                    }
                }
            }
        }
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("launcher_folder_cus",bundle)

    }

    fun reportFolderRemove(folderInfo: FolderInfo) {
        val bundle = Bundle().apply {
            putInt("folder_id", folderInfo.id)
        }
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("launcher_folder_remove",bundle)
    }
}
