/*
 * Binds header rows of a widget list in a RecyclerView. newViewHolder inflates the header layout,
 * and bindHeaderViewHolder fills the row from a WidgetsListHeaderEntry. It also sets the row's
 * margins and background state from the bits of a position flag. The generic bindViewHolder casts
 * its arguments and forwards them, so callers must pass a HeaderViewHolder and a
 * WidgetsListHeaderEntry. Both click and long-click send the entry to the WidgetsListCallback
 * found from the header's parent.
 */
package com.taltato.launcher.widgets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ixnovan.recommend.WidgetsListCallback
import com.android.launcher3.R
import com.android.launcher3.recyclerview.ViewHolderBinder
import com.android.launcher3.widget.model.WidgetsListHeaderEntry
import com.android.launcher3.widget.picker.WidgetsListDrawableState

class WidgetsListHeaderBinder(private val inflater: LayoutInflater) : ViewHolderBinder<Any, RecyclerView.ViewHolder> {
    /**
     * Both dimensions are read once, at construction, from the inflater's context.
     */
    private val betweenNtOriginMargin =
        inflater.context.resources.getDimensionPixelSize(R.dimen.nt_search_widget_list_between_nt_origin_margin)

    private val entrySpacing =
        inflater.context.resources.getDimensionPixelSize(R.dimen.widget_list_entry_spacing)

    override fun newViewHolder(parent: ViewGroup): HeaderViewHolder {
        val ntWidgetsListHeader =
            inflater.inflate(R.layout.nt_widgets_list_row_header, parent, false)
        // The root of the inflated layout must be an NtWidgetsListHeader, or this cast throws
        // ClassCastException.
        return HeaderViewHolder(ntWidgetsListHeader as NtWidgetsListHeader)
    }

    /**
     * The position argument is forwarded as the flag of bindHeaderViewHolder, whose bits 1 and 4
     * are then tested.
     */
    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, item: Any, position: Int, list: MutableList<Any>?) {
        bindHeaderViewHolder(
            viewHolder as HeaderViewHolder,
            item as WidgetsListHeaderEntry,
            position,
            list
        )
    }

    fun bindHeaderViewHolder(
        viewHolder: HeaderViewHolder,
        data: WidgetsListHeaderEntry,
        flag: Int,
        payload: MutableList<Any>?
    ) {
        val header = viewHolder.header
        header.applyFromItemInfoWithIcon(data)
        // Bit 1 marks the first row and bit 4 marks the last. For example, flag 5 sets both, which
        // gives no top margin and a bottom margin of betweenNtOriginMargin.
        val isFirst = (flag and 1) != 0
        val isLast = (flag and 4) != 0
        // Both margins start at 0 on every bind, so a recycled row never keeps margins from its
        // previous position.
        var bottomMargin = 0
        var topMargin = 0
        if (isLast) {
            bottomMargin = betweenNtOriginMargin
        }
        if (!isFirst) {
            topMargin = entrySpacing
        }
        val layoutParams =
            viewHolder.header.layoutParams
        // The header's layout params must be MarginLayoutParams. Assigning them back makes the
        // changed margins take effect.
        var marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.bottomMargin = bottomMargin
        marginLayoutParams.topMargin = topMargin
        viewHolder.header.layoutParams = marginLayoutParams
        header.setListDrawableState(
            WidgetsListDrawableState.obtain(
                isFirst,
                isLast
            )
        )
        // The listeners are replaced on each bind, so they always capture the entry currently
        // bound.
        header.setOnClickListener { view: View ->
            this.onEntryClick(
                view,
                data
            )
        }
        header.setOnLongClickListener { view: View ->
            this.onEntryLongClick(
                view,
                data
            )
        }
    }

    /**
     * Returning true consumes the long press, so it is handled the same way as a plain click.
     */
    private fun onEntryLongClick(view: View, entry: WidgetsListHeaderEntry): Boolean {
        dispatchCardItemClick(view, entry)
        return true
    }

    private fun onEntryClick(view: View, entry: WidgetsListHeaderEntry) {
        dispatchCardItemClick(view, entry)
    }

    private fun dispatchCardItemClick(view: View, entry: WidgetsListHeaderEntry) {
        // If findCallback yields null, the safe call makes the click do nothing.
        WidgetsListCallback.findCallback(view.parent)?.onCardItemClick(entry)
    }
}
