// Stand-in for AOSP Launcher3 com.android.launcher3.DefaultLayoutParser (as this launcher builds it on NTAutoInstallsLayout): the parser of the default-workspace XML.
package com.android.launcher3;

import android.content.Context;
import android.content.res.Resources;
import android.util.ArrayMap;

import com.android.launcher3.widget.LauncherWidgetHolder;

public class DefaultLayoutParser extends NTAutoInstallsLayout {

    public DefaultLayoutParser(Context context, LauncherWidgetHolder appWidgetHolder,
            LayoutParserCallback callback, Resources sourceRes, int layoutId) {
        super(context, appWidgetHolder, callback, sourceRes, layoutId, TAG_FAVORITES);
    }

    @Override
    protected ArrayMap<String, TagParser> getLayoutElementsMap() {
        ArrayMap<String, TagParser> parsers = super.getLayoutElementsMap();
        // The default layout binds its app widgets (the base map keeps them pending).
        parsers.put(TAG_APPWIDGET, new AppWidgetParser());
        return parsers;
    }
}
