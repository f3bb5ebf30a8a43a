// Stand-in for AOSP Launcher3 com.android.launcher3.folder.FolderPagedView: the open folder's items in rank order, a grid of cells per page.
package com.android.launcher3.folder;

import android.content.Context;
import android.view.View;

import com.android.launcher3.CellLayout;
import com.android.launcher3.PagedView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class FolderPagedView extends PagedView {

    private final int mColumns;
    private final int mRows;

    public FolderPagedView(Context context, int columns, int rows) {
        super(context, null);
        mColumns = columns;
        mRows = rows;
    }

    public int getItemsPerPage() {
        return mColumns * mRows;
    }

    /** Lays the views out in rank order, filling each page before the next. */
    public void arrangeChildren(List<View> views) {
        removeAllViews();
        for (int rank = 0; rank < views.size(); rank++) {
            int page = rank / getItemsPerPage();
            while (getPageCount() <= page) {
                CellLayout cells = new CellLayout(getContext());
                cells.setGridSize(mColumns, mRows);
                addView(cells);
            }
            int pos = rank % getItemsPerPage();
            ((CellLayout) getPageAt(page)).addViewToCellLayout(views.get(rank), -1, View.NO_ID,
                    new CellLayout.LayoutParams(pos % mColumns, pos / mColumns, 1, 1), true);
        }
        snapToPage(getCurrentPage());
    }

    /** The item view at the rank, or null. */
    public View getItemAt(int rank) {
        int page = rank / getItemsPerPage();
        if (rank < 0 || page >= getPageCount()) return null;
        int pos = rank % getItemsPerPage();
        return ((CellLayout) getPageAt(page)).getChildAt(pos % mColumns, pos / mColumns);
    }

    /** The item views of the page, in rank order. */
    public List<View> getItemsOnPage(int page) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < getItemsPerPage(); i++) {
            View v = getItemAt(page * getItemsPerPage() + i);
            if (v != null) views.add(v);
        }
        return views;
    }

    /** The page the folder shows (or is turning to). */
    public int getNextPage() {
        return getCurrentPage();
    }

    public CellLayout getCurrentCellLayout() {
        return (CellLayout) getPageAt(getNextPage());
    }
}
