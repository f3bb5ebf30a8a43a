package com.taltato.launcher

import android.view.View
import android.widget.Toast
import app.binder.Logger
import app.layout2.resetSpanToOne
import com.android.launcher3.CellLayout
import com.android.launcher3.R
import com.android.launcher3.model.data.FolderInfo
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.taltato.launcher.views.NTBubbleTextView

/**
 * Makes a home-screen icon big (2x2, the popup's "expand") and small again (1x1, "reduce"): the
 * item takes its new cells on its page and the database keeps them.
 */
class ResizeManager(private val launcher: NTLauncher) {

    /** The icon takes the free 2x2 region of its page nearest its cell; a toast when none is free. */
    fun expandIcon(view: View) {
        val info = view.tag as? ItemInfo ?: return
        val layout = view.parent as? CellLayout ?: return
        val cell = layout.findNearestVacantArea(info.cellX, info.cellY, 2, 2, view)
        if (cell == null) {
            Logger.info(TAG, "expandIcon: no free 2x2 region for ${info.title}")
            Toast.makeText(launcher, R.string.out_of_space, Toast.LENGTH_SHORT).show()
            return
        }
        info.cellX = cell[0]
        info.cellY = cell[1]
        info.spanX = 2
        info.spanY = 2
        apply(view, info)
    }

    /** The big icon goes back to one cell, its top-left one. */
    fun reduceIcon(view: View) {
        val info = view.tag as? ItemInfo ?: return
        info.resetSpanToOne()
        apply(view, info)
    }

    private fun apply(view: View, info: ItemInfo) {
        val lp = view.layoutParams as CellLayout.LayoutParams
        lp.cellX = info.cellX
        lp.cellY = info.cellY
        lp.cellHSpan = info.spanX
        lp.cellVSpan = info.spanY
        // The icon's size follows the item's span, as the launcher sets it on the icons it makes.
        if (view is NTBubbleTextView && info is WorkspaceItemInfo) {
            view.updateIconSizeAndPadding(info)
            view.applyFromWorkspaceItem(info)
        }
        view.requestLayout()
        launcher.modelWriter.updateItemInDatabase(info)
        // A folder of more than one column shows as a big folder icon (and back): bound anew.
        if (info is FolderInfo) {
            launcher.removeItem(view, info, false)
            launcher.bindItems(listOf(info))
        }
    }

    companion object {
        private const val TAG = "ResizeManager"
    }
}
