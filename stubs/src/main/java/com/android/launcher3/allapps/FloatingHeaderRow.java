// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.FloatingHeaderRow: a row of the drawer's floating header, set up and scrolled by the header it sits in.
package com.android.launcher3.allapps;

public interface FloatingHeaderRow {

    /** The header sets its rows up (forced: this launcher's addition, a setup that keeps a first-time row). */
    void setup(FloatingHeaderView parent, FloatingHeaderRow[] allRows, boolean tabsHidden,
            boolean forced);

    /** The height this row takes in the header. */
    int getExpectedHeight();

    boolean shouldDraw();

    boolean hasVisibleContent();

    /** The list scrolled: the row moves by scroll, or hides when scrolled out of the header. */
    void setVerticalScroll(int scroll, boolean isScrolledOut);

    Class<? extends FloatingHeaderRow> getTypeClass();
}
