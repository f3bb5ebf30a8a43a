// Stand-in for AOSP Launcher3 com.android.launcher3.celllayout.CellLayoutLayoutParams: a page child's cell, span and the cell a reorder moves it to for now.
package com.android.launcher3.celllayout;

import android.view.ViewGroup;

public class CellLayoutLayoutParams extends ViewGroup.MarginLayoutParams {

    public int cellX;
    public int cellY;
    /** The cell a pending reorder shows the child on; used while useTmpCoords is set. */
    public int tmpCellX;
    public int tmpCellY;
    public boolean useTmpCoords;
    /** The child keeps to its cells (no free placement). */
    public boolean isLockedToGrid = true;
    public int cellHSpan;
    public int cellVSpan;

    public CellLayoutLayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
        super(MATCH_PARENT, MATCH_PARENT);
        this.cellX = cellX;
        this.cellY = cellY;
        this.cellHSpan = cellHSpan;
        this.cellVSpan = cellVSpan;
    }
}
