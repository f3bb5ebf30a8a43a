// Stand-in for AOSP Launcher3 com.android.launcher3.widget.WidgetTableRow: a row of widget cells in a widgets table.
package com.android.launcher3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;

public class WidgetTableRow extends TableRow {

    public WidgetTableRow(Context context) {
        super(context);
    }

    public WidgetTableRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
