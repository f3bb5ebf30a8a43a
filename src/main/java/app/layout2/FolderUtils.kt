/*
 * Gives a folder's item capacity, by folder type for multi-column folders and 4 otherwise; a count
 * fits only while it is strictly below that capacity.
 */
package app.layout2

import com.android.launcher3.model.data.FolderInfo

internal fun FolderInfo.isWithinFolderCapacity(count: Int): Boolean {
    return count < getFolderCapacity()
}

internal fun FolderInfo.getFolderCapacity(): Int {
    return if (isMultiColumn()) {
        // Capacity per folder type
        when (folderType) {
            0 -> 7
            1 -> 8
            2 -> 6
            3 -> 0
            else -> 4
        }
    } else {
        4
    }
}
