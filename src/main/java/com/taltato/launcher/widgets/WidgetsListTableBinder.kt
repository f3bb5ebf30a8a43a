/*
 * Extends the launcher's widget table binder to style each table row. Padding is fixed, while the
 * background state and bottom margin come from bits 2 and 4 of the position flag. The widgets to
 * show are returned in the order given by WidgetListHelper.sortWidgets.
 */
package com.taltato.launcher.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.db.WidgetListHelper
import com.android.launcher3.R
import com.android.launcher3.model.WidgetItem
import com.android.launcher3.widget.model.WidgetsListContentEntry
import com.android.launcher3.widget.picker.WidgetsListDrawableState
import com.android.launcher3.widget.picker.WidgetsListTableView
import com.android.launcher3.widget.picker.WidgetsListTableViewHolderBinder

class WidgetsListTableBinder(
    context: Context,
    inflater: LayoutInflater,
    onClickListener: View.OnClickListener,
    onLongClickListener: View.OnLongClickListener
) :
    WidgetsListTableViewHolderBinder(context, inflater, onClickListener, onLongClickListener) {
    private val topOrBottomMargin =
        inflater.context.resources.getDimensionPixelSize(R.dimen.nt_widget_list_top_or_bottom_margin)

    override fun setWidgetsListTableView(
        tableView: WidgetsListTableView,
        flag: Int,
        data: WidgetsListContentEntry
    ): List<List<WidgetItem>> {
        // The top padding is half of each other side; for example, a margin of 24 px gives 12 px
        // at the top.
        tableView.setPadding(
            topOrBottomMargin, topOrBottomMargin / 2, topOrBottomMargin, topOrBottomMargin
        )
        // Bit 4 takes priority over bit 2. Flag 6 gives LAST_EMPTY, flag 2 gives LAST, and any
        // flag with neither bit gives MIDDLE.
        val isLast = (flag and 4) != 0
        val isSecond = (flag and 2) != 0

        tableView.setListDrawableState(
            if (isLast)
                WidgetsListDrawableState.LAST_EMPTY
            else if (isSecond)
                WidgetsListDrawableState.LAST
            else WidgetsListDrawableState.MIDDLE
        )
        // Only the last table gets a bottom margin. Every other table is reset to 0 so that a
        // recycled view drops an old margin.
        val i =
            if (isLast) topOrBottomMargin else 0
        val layoutParams = tableView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = i
        tableView.layoutParams = layoutParams
        return WidgetListHelper.sortWidgets(data.mWidgets)
    }
}
