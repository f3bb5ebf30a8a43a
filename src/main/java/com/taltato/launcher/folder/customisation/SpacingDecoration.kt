/*
 * Splits a fixed gap between neighbouring items of a horizontal LinearLayoutManager list. Each
 * inner edge gets half the spacing, so two neighbours together make the full gap, while the outer
 * edges of the first and last items get none. Vertical lists and other layout managers receive no
 * offsets.
 */
package com.taltato.launcher.folder.customisation

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.Utilities

class SpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // A view with no adapter position gives -1, which matches no branch below, so no offset is
        // set for it.
        val position = parent.getChildAdapterPosition(view)


        val layoutManager = parent.layoutManager

        if (layoutManager is LinearLayoutManager) {
            val itemCount = layoutManager.itemCount
            val orientation = layoutManager.orientation
            val isRtl = Utilities.isRtl(view.resources)

            if (orientation == LinearLayoutManager.HORIZONTAL) {
                if (position > 0 && position < itemCount - 1) {
                    // With spacing 24, each side of a middle item gets 12.
                    outRect.left = spacing / 2
                    outRect.right = spacing / 2
                } else if (position == 0) {
                    // In RTL the first item sits at the right edge, so its inner edge is the left
                    // one. A single item gets 0 on both sides in either direction.
                    outRect.left = if (isRtl && itemCount > 1) spacing / 2 else 0
                    outRect.right = if (isRtl || itemCount == 1) 0 else spacing / 2
                } else if (position == itemCount - 1) {
                    // The last item is the mirror of the first: its inner edge is the left one in
                    // LTR and the right one in RTL.
                    outRect.left = if (isRtl) 0 else spacing / 2
                    outRect.right = if (isRtl) spacing / 2 else 0
                }
            }
        }
    }
}
