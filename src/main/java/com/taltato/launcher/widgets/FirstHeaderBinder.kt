/*
 * Creates and fills the first header row of the widget list from an NtWidgetsHeaderEntry. Each row
 * inflates nt_widgets_list_row_first_header, whose root must be an NtWidgetsListFirstHeader. Each
 * bind sets the header info, then the first-expanded drawable state, then hides the expand toggle.
 */
package com.taltato.launcher.widgets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.launcher3.R
import com.android.launcher3.recyclerview.ViewHolderBinder
import com.android.launcher3.widget.picker.WidgetsListDrawableState

class FirstHeaderBinder constructor(private val layoutInflater: LayoutInflater) :
    ViewHolderBinder<NtWidgetsHeaderEntry, FirstHeaderViewHolder> {

    override fun newViewHolder(parent: ViewGroup): FirstHeaderViewHolder {
        return FirstHeaderViewHolder(
            layoutInflater.inflate(
                R.layout.nt_widgets_list_row_first_header,
                parent,
                false
            ) as NtWidgetsListFirstHeader
        )
    }

    override fun bindViewHolder(
        viewHolder: FirstHeaderViewHolder,
        data: NtWidgetsHeaderEntry,
        pos: Int,
        payloads: List<Any>?
    ) {
        viewHolder.firstHeader.setNothingWidgetsHeaderInfo(data)
        // Set on every bind, whatever pos is, so a recycled row is always drawn as the first
        // expanded item with no toggle showing.
        viewHolder.firstHeader.setListDrawableState(WidgetsListDrawableState.FIRST_EXPANDED)
        viewHolder.firstHeader.mExpandToggle.visibility = View.GONE
    }

}
