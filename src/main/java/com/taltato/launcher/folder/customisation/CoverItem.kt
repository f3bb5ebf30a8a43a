/*
 * Represents one cover choice and tests whether a folder's current cover selects it.
 */
package com.taltato.launcher.folder.customisation

import app.launcher.folder.isCustomCategory
import com.android.launcher3.model.data.FolderInfo

data class CoverItem(var value: String, val itemType: Int, val pos: Int) {
    fun matches(folderInfo: FolderInfo): Boolean {
        if (!folderInfo.isCoverType) return false
        // An itemType 0 item matches any cover-type folder whose cover value isCustomCategory
        // rejects.
        val systemCategoryItem = itemType == 0 &&
                !isCustomCategory(folderInfo.coverValue)

        return systemCategoryItem || value == folderInfo.coverValue
    }
}
