// Stand-in for AOSP Launcher3 com.android.launcher3.util.LauncherBindableItemsContainer: a container of item views that can be searched.
package com.android.launcher3.util;

import android.view.View;

import com.android.launcher3.model.data.ItemInfo;

public interface LauncherBindableItemsContainer {

    /** Tested on each item view; true stops the search at that view. */
    interface ItemOperator {
        boolean evaluate(ItemInfo info, View view);
    }
}
