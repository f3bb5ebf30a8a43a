// Stand-in for AOSP Launcher3 com.android.launcher3.util.CellAndSpan: a cell position and span on a page.
package com.android.launcher3.util;

public class CellAndSpan {

    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;

    public CellAndSpan() { }

    public CellAndSpan(int cellX, int cellY, int spanX, int spanY) {
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
    }

    @Override
    public String toString() {
        return "(" + cellX + ", " + cellY + ": " + spanX + ", " + spanY + ")";
    }
}
