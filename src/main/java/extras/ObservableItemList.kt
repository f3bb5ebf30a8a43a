package extras

import com.android.launcher3.model.data.WorkspaceItemInfo

/**
 * The items of a folder. The model thread changes the list while views read it: runOnContents
 * runs a read of the whole list under the list's lock.
 */
class ObservableItemList : ArrayList<WorkspaceItemInfo>() {

    fun runOnContents(block: () -> Unit) {
        synchronized(this) { block() }
    }
}
