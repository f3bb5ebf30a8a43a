/*
 * Builds the drag-preview drawable for a view, hiding the label of an app icon or folder icon
 * while the image is captured if that label is visible. The text is turned off, the parent class
 * renders, then the text is turned back on, so the live view ends in the state it started in.
 */
package com.taltato.launcher.graphics

import android.graphics.drawable.Drawable
import android.view.View
import com.android.launcher3.BubbleTextView
import com.android.launcher3.folder.BaseFolderIcon
import com.android.launcher3.graphics.DragPreviewProvider

class BubbleTextDragPreviewProvider(view: View) : DragPreviewProvider(view) {
    /**
     * True for a BubbleTextView whose text should be visible, or for a BaseFolderIcon whose
     * folder-name view is VISIBLE; any other view gives false.
     */
    private fun shouldShowText(view: View): Boolean {
        return if (view is BubbleTextView) {
            val btv = view
            btv.shouldTextBeVisible()
        } else {
            view is BaseFolderIcon && (view.folderName.visibility == View.VISIBLE)
        }
    }

    private fun setTextVisibility(view: View, visible: Boolean) {
        if (view is BubbleTextView) {
            val btv = view
            btv.setTextVisibility(visible)
        } else if (view is BaseFolderIcon) {
            val folderIcon = view
            folderIcon.setTextVisible(visible)
        }
    }

    /**
     * Views whose text is not visible skip the hide-and-restore steps.
     */
    override fun createDrawable(): Drawable? {
        if (shouldShowText(mView)) {
            setTextVisibility(mView, false)
            val d: Drawable? = super.createDrawable()
            setTextVisibility(mView, true)
            return d
        } else {
            return super.createDrawable()
        }
    }
}
