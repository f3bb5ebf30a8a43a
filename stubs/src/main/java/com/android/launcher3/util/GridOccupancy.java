// Stand-in for AOSP Launcher3 com.android.launcher3.util.GridOccupancy: which cells of a page's grid are taken.
package com.android.launcher3.util;

import com.android.launcher3.model.data.ItemInfo;

public class GridOccupancy implements Cloneable {

    protected final int mCountX;
    protected final int mCountY;
    public final boolean[][] cells;

    public GridOccupancy(int countX, int countY) {
        mCountX = countX;
        mCountY = countY;
        cells = new boolean[countX][countY];
    }

    /** A copy of another grid's cells. */
    public GridOccupancy(GridOccupancy copy) {
        this(copy.mCountX, copy.mCountY);
        copy.copyTo(this);
    }

    @Override
    public GridOccupancy clone() {
        return new GridOccupancy(this);
    }

    public void copyTo(GridOccupancy dest) {
        for (int i = 0; i < mCountX; i++) {
            System.arraycopy(cells[i], 0, dest.cells[i], 0, mCountY);
        }
    }

    /** The first free region of the span, reading rows from the bottom up (this launcher's fill order); written into vacantOut. */
    public boolean findVacantCellFromBottom(int[] vacantOut, int spanX, int spanY) {
        for (int y = mCountY - spanY; y >= 0; y--) {
            for (int x = 0; x + spanX <= mCountX; x++) {
                if (isRegionVacant(x, y, spanX, spanY)) {
                    vacantOut[0] = x;
                    vacantOut[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isRegionVacant(int x, int y, int spanX, int spanY) {
        int x2 = x + spanX - 1;
        int y2 = y + spanY - 1;
        if (x < 0 || y < 0 || x2 >= mCountX || y2 >= mCountY) {
            return false;
        }
        for (int i = x; i <= x2; i++) {
            for (int j = y; j <= y2; j++) {
                if (cells[i][j]) return false;
            }
        }
        return true;
    }

    public void markCells(int cellX, int cellY, int spanX, int spanY, boolean value) {
        if (cellX < 0 || cellY < 0) return;
        for (int x = cellX; x < cellX + spanX && x < mCountX; x++) {
            for (int y = cellY; y < cellY + spanY && y < mCountY; y++) {
                cells[x][y] = value;
            }
        }
    }

    public void markCells(CellAndSpan cell, boolean value) {
        markCells(cell.cellX, cell.cellY, cell.spanX, cell.spanY, value);
    }

    public void markCells(ItemInfo item, boolean value) {
        markCells(item.cellX, item.cellY, item.spanX, item.spanY, value);
    }
}
