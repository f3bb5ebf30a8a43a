// Stand-in for AOSP Launcher3 com.android.launcher3.widget.picker.WidgetsListDrawableState: where a row sits in the widget list, which its rounded background follows.
package com.android.launcher3.widget.picker;

public enum WidgetsListDrawableState {
    FIRST, FIRST_EXPANDED, MIDDLE, MIDDLE_EXPANDED, LAST, SINGLE,
    /** This launcher's addition: the last row of a list whose content below is empty. */
    LAST_EMPTY;

    /** A row that is not expanded. */
    public static WidgetsListDrawableState obtain(boolean isFirst, boolean isLast) {
        return obtain(isFirst, isLast, false);
    }

    public static WidgetsListDrawableState obtain(boolean isFirst, boolean isLast, boolean isExpanded) {
        if (isFirst && isLast) return SINGLE;
        if (isFirst) return isExpanded ? FIRST_EXPANDED : FIRST;
        if (isLast) return LAST;
        return isExpanded ? MIDDLE_EXPANDED : MIDDLE;
    }
}
