/*
 * A widgets-list entry with an empty package name, an empty title and no widgets, usable to fill a
 * slot in a widgets list.
 */
package com.taltato.launcher.widgets;

import com.android.launcher3.model.data.PackageItemInfo;
import com.android.launcher3.widget.model.WidgetsListBaseEntry;

import kotlin.collections.CollectionsKt;

public final class PlaceholderWidgetEntry extends WidgetsListBaseEntry {
    public PlaceholderWidgetEntry() {
        super(
                new PackageItemInfo("", android.os.Process.myUserHandle()),
                "",
                CollectionsKt.emptyList()
        );
        mPkgItem.title = "";
    }

    @Override
    public WidgetsListBaseEntry copy() {
        // The entry holds no state of its own, so a copy is just a new empty placeholder.
        return new PlaceholderWidgetEntry();
    }
}
