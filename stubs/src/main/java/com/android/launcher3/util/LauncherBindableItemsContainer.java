// Stand-in for AOSP Launcher3 com.android.launcher3.util.LauncherBindableItemsContainer: a container of launcher item views, searched item by item.
package com.android.launcher3.util;

import android.view.View;

import com.android.launcher3.model.data.ItemInfo;

public interface LauncherBindableItemsContainer {

    /** A test (or an action) on each item view and its item. */
    interface ItemOperator {
        /** Whether to stop at this item view. */
        boolean evaluate(ItemInfo info, View view);
    }
}
