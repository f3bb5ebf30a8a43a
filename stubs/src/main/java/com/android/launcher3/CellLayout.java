// Stand-in for AOSP Launcher3 com.android.launcher3.CellLayout: one page of the home screen, a grid of cells holding icons.
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.celllayout.CellLayoutLayoutParams;

public class CellLayout extends ViewGroup {

    protected int mCountX;
    protected int mCountY;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        InvariantDeviceProfile idp = LauncherAppState.getIDP(context);
        setGridSize(idp.numColumns, idp.numRows);
    }

    public void setGridSize(int x, int y) {
        mCountX = x;
        mCountY = y;
        requestLayout();
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    /** Adds the child in its cells; returns false (and adds nothing) when they lie outside the grid. */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params,
            boolean markCells) {
        if (params.cellX < 0 || params.cellY < 0
                || params.cellX + params.cellHSpan > mCountX
                || params.cellY + params.cellVSpan > mCountY) {
            return false;
        }
        child.setId(childId);
        addView(child, index, params);
        return true;
    }

    /** How far the page is into its spring-loaded look (its background while an item is over it). */
    public static final android.util.FloatProperty<CellLayout> SPRING_LOADED_PROGRESS =
            new android.util.FloatProperty<CellLayout>("spring_loaded_progress") {
        @Override
        public Float get(CellLayout cl) {
            return cl.mSpringLoadedProgress;
        }

        @Override
        public void setValue(CellLayout cl, float progress) {
            cl.setSpringLoadedProgress(progress);
        }
    };

    private float mSpringLoadedProgress;
    private boolean mIsDragOverlapping;

    public void setSpringLoadedProgress(float progress) {
        mSpringLoadedProgress = progress;
        invalidate();
    }

    /** An item is dragged (or resized) over this page. */
    public void setIsDragOverlapping(boolean isDragOverlapping) {
        mIsDragOverlapping = isDragOverlapping;
        invalidate();
    }

    /** The view's own cells do not count as taken (occupancy here is read from the children). */
    public void markCellsAsUnoccupiedForView(View view) {
    }

    /**
     * Gives the view spanX x spanY cells at cellX, cellY when they are inside the grid and free
     * (the view's own cells count as free); with commit, the item keeps its new cells and size.
     */
    public boolean createAreaForResize(int cellX, int cellY, int spanX, int spanY, View dragView,
            int[] direction, boolean commit) {
        if (cellX < 0 || cellY < 0 || cellX + spanX > mCountX || cellY + spanY > mCountY
                || !isRegionVacant(cellX, cellY, spanX, spanY, dragView)) {
            return false;
        }
        CellLayoutLayoutParams lp = (CellLayoutLayoutParams) dragView.getLayoutParams();
        lp.cellX = cellX;
        lp.cellY = cellY;
        if (commit && dragView.getTag() instanceof com.android.launcher3.model.data.ItemInfo) {
            com.android.launcher3.model.data.ItemInfo info =
                    (com.android.launcher3.model.data.ItemInfo) dragView.getTag();
            info.cellX = cellX;
            info.cellY = cellY;
            info.spanX = spanX;
            info.spanY = spanY;
            Launcher.getLauncher(getContext()).getModelWriter().updateItemInDatabase(info);
        }
        requestLayout();
        return true;
    }

    /** The child covering the cell, or null. */
    public View getChildAt(int cellX, int cellY) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (cellX >= lp.cellX && cellX < lp.cellX + lp.cellHSpan
                    && cellY >= lp.cellY && cellY < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    public boolean isOccupied(int cellX, int cellY) {
        return getChildAt(cellX, cellY) != null;
    }

    /**
     * The free cell region of spanX x spanY nearest to (cellX, cellY) (the view ignore does not
     * count as taking cells), or null when none is free.
     */
    public int[] findNearestVacantArea(int cellX, int cellY, int spanX, int spanY, View ignore) {
        int[] best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int y = 0; y + spanY <= mCountY; y++) {
            for (int x = 0; x + spanX <= mCountX; x++) {
                if (!isRegionVacant(x, y, spanX, spanY, ignore)) continue;
                int distance = (x - cellX) * (x - cellX) + (y - cellY) * (y - cellY);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new int[]{x, y};
                }
            }
        }
        return best;
    }

    private boolean isRegionVacant(int cellX, int cellY, int spanX, int spanY, View ignore) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == ignore) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (cellX < lp.cellX + lp.cellHSpan && lp.cellX < cellX + spanX
                    && cellY < lp.cellY + lp.cellVSpan && lp.cellY < cellY + spanY) {
                return false;
            }
        }
        return true;
    }

    /** The cell under a point in this layout's coordinates, bounded to the grid. */
    public int[] pointToCell(int x, int y) {
        int cellW = Math.max(1, getCellWidth());
        int cellH = Math.max(1, getCellHeight());
        return new int[]{
                Utilities.boundToRange((x - getPaddingLeft()) / cellW, 0, mCountX - 1),
                Utilities.boundToRange((y - getPaddingTop()) / cellH, 0, mCountY - 1)};
    }

    public int getCellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / Math.max(1, mCountX);
    }

    public int getCellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / Math.max(1, mCountY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int cellW = (width - getPaddingLeft() - getPaddingRight()) / Math.max(1, mCountX);
        int cellH = (height - getPaddingTop() - getPaddingBottom()) / Math.max(1, mCountY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(cellW * lp.cellHSpan, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellH * lp.cellVSpan, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellW = getCellWidth();
        int cellH = getCellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.cellX * cellW;
            int top = getPaddingTop() + lp.cellY * cellH;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0, 1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(0, 0, 1, 1);
    }

    public static class LayoutParams extends CellLayoutLayoutParams {
        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(cellX, cellY, cellHSpan, cellVSpan);
        }
    }
}
