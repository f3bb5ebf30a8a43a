// Stand-in for AOSP Launcher3 com.android.launcher3.widget.picker.WidgetsListTableViewHolderBinder: makes and binds the table of a package's widget cells in the widget list, in rows.
package com.android.launcher3.widget.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.R;
import com.android.launcher3.model.WidgetItem;
import com.android.launcher3.recyclerview.ViewHolderBinder;
import com.android.launcher3.widget.WidgetCell;
import com.android.launcher3.widget.WidgetTableRow;
import com.android.launcher3.widget.model.WidgetsListContentEntry;

import java.util.List;

import app.db.WidgetListHelper;

public class WidgetsListTableViewHolderBinder implements
        ViewHolderBinder<WidgetsListContentEntry, WidgetsListTableViewHolderBinder.RowViewHolder> {

    private final LayoutInflater mLayoutInflater;
    private final View.OnClickListener mIconClickListener;
    private final View.OnLongClickListener mIconLongClickListener;

    public WidgetsListTableViewHolderBinder(Context context, LayoutInflater layoutInflater,
            View.OnClickListener iconClickListener,
            View.OnLongClickListener iconLongClickListener) {
        mLayoutInflater = layoutInflater;
        mIconClickListener = iconClickListener;
        mIconLongClickListener = iconLongClickListener;
    }

    @Override
    public RowViewHolder newViewHolder(ViewGroup parent) {
        // This stub builds the table in code with no attributes, where Launcher3 inflates it from
        // a layout resource.
        WidgetsListTableView table = new WidgetsListTableView(parent.getContext());
        table.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowViewHolder(table);
    }

    /** Fills the table with the entry's widgets, row by row; position holds the list flags. */
    @Override
    public void bindViewHolder(RowViewHolder holder, WidgetsListContentEntry entry, int position,
            List<Object> payloads) {
        WidgetsListTableView table = holder.tableContainer;
        List<List<WidgetItem>> rows = setWidgetsListTableView(table, position, entry);
        // Each bind removes every row and inflates fresh cells, where Launcher3 reuses the rows
        // and cells already in the table and only hides those left over.
        table.removeAllViews();
        for (List<WidgetItem> row : rows) {
            WidgetTableRow tableRow = new WidgetTableRow(table.getContext());
            for (WidgetItem item : row) {
                WidgetCell widget = (WidgetCell) mLayoutInflater.inflate(
                        R.layout.widget_cell, tableRow, false);
                View preview = widget.findViewById(R.id.widget_preview_container);
                preview.setOnClickListener(mIconClickListener);
                preview.setOnLongClickListener(mIconLongClickListener);
                tableRow.addView(widget);
                widget.applyFromCellItem(item);
            }
            table.addView(tableRow);
        }
    }

    /**
     * Sets where the table sits in the list (flag bit 1: first, bit 2: last) and returns the
     * entry's widgets in the rows they show in.
     */
    protected List<List<WidgetItem>> setWidgetsListTableView(WidgetsListTableView tableView,
            int flag, WidgetsListContentEntry data) {
        tableView.setListDrawableState(
                WidgetsListDrawableState.obtain((flag & 1) != 0, (flag & 2) != 0));
        // The rows come from WidgetListHelper's sort instead of Launcher3's grouping of widgets by
        // the row width in pixels.
        return WidgetListHelper.INSTANCE.sortWidgets(data.mWidgets);
    }

    /** The holder of a package's widgets table. */
    public static class RowViewHolder extends RecyclerView.ViewHolder {
        public final WidgetsListTableView tableContainer;

        public RowViewHolder(WidgetsListTableView view) {
            super(view);
            tableContainer = view;
        }
    }
}
