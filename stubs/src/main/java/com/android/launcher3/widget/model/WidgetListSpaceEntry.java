// Stand-in for AOSP Launcher3 com.android.launcher3.widget.model.WidgetListSpaceEntry: the empty space row at the top of a widget list, with no package and no widgets.
package com.android.launcher3.widget.model;

import android.os.Process;

import com.android.launcher3.model.data.PackageItemInfo;

import java.util.Collections;

public class WidgetListSpaceEntry extends WidgetsListBaseEntry {

    public WidgetListSpaceEntry() {
        super(new PackageItemInfo("", Process.myUserHandle()), "", Collections.emptyList());
        mPkgItem.title = "";
    }

    @Override
    public WidgetListSpaceEntry copy() {
        return new WidgetListSpaceEntry();
    }
}
