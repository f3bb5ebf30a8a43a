/*
 * ShortcutDragSource answers every shortcut request with null, reports itself unavailable and
 * leaves every other method empty, so it adds no popup entry and no drag behavior.
 */
package app.shortcut

import android.view.View
import com.android.launcher3.DragSource
import com.android.launcher3.DropTarget
import com.android.launcher3.logging.InstanceId
import com.android.launcher3.model.BgDataModel
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.popup.SystemShortcut
import com.android.launcher3.uioverrides.QuickstepLauncher
import com.android.launcher3.views.ActivityContext
import java.util.function.Predicate

/**
 * Shortcut factory and drag source that offers no shortcut and ignores all drag callbacks.
 */
class ShortcutDragSource : SystemShortcut.Factory<ActivityContext>, DragSource {
    override fun getShortcut(
        context: ActivityContext?, itemInfo: ItemInfo?, view: View
    ): SystemShortcut<ActivityContext>? {
        // The cast allows a null context, but a non-null context that is not a QuickstepLauncher
        // throws ClassCastException before createShortcut runs.
        return createShortcut(context as QuickstepLauncher?, itemInfo, view)
    }

    fun createShortcut(
        launcher: QuickstepLauncher?, itemInfo: ItemInfo?, originalView: View
    ): SystemShortcut<ActivityContext>? {
        // Null for every input, so this factory never contributes an entry to the shortcut popup.
        return null
    }

    /**
     * Always false, matching the null returned by createShortcut.
     */
    val isAvailable: Boolean
        get() = false

    fun release() {}

    fun start() {}

    fun stop() {}

    fun bindContainerItems(
        fixedContainerItems: BgDataModel.FixedContainerItems
    ) {
    }

    fun updateSpan(
        newSpanX: Int, newSpanY: Int
    ) {
    }

    fun logInstance(
        dragInfo: ItemInfo?, dragInstanceId: InstanceId
    ) {
    }

    /**
     * The drop result is ignored, so nothing is undone or recorded when a drag ends.
     */
    override fun onDropCompleted(
        target: View?, d: DropTarget.DragObject?, success: Boolean
    ) {
    }

    fun filterItems(
        filter: Predicate<*>?
    ) {
    }

    fun removeItem(
        infoToRemove: ItemInfo?
    ) {
    }

}
