// Stand-in for AOSP Launcher3 com.android.launcher3.model.LayoutParserFactory: makes the parsers of default workspace layouts for the database controller.
package com.android.launcher3.model;

import android.content.Context;

public class LayoutParserFactory {

    protected final Context mContext;

    public LayoutParserFactory(Context context) {
        mContext = context;
    }
}
