// Stand-in for AOSP Launcher3 com.android.launcher3.qsb.QsbAppWidgetHost: the app-widget host of the search-box widget.
package com.android.launcher3.qsb;

import android.appwidget.AppWidgetHost;
import android.content.Context;

public class QsbAppWidgetHost extends AppWidgetHost {

    /** The host id AOSP gives the search-box widget host. */
    private static final int QSB_WIDGET_HOST_ID = 1026;

    public QsbAppWidgetHost(Context context) {
        super(context, QSB_WIDGET_HOST_ID);
    }
}
