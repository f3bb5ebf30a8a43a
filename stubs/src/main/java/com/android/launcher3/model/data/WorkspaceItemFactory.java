// Stand-in for AOSP Launcher3 com.android.launcher3.model.data.WorkspaceItemFactory: a dragged item (a prediction, a search result) that makes its own workspace item when dropped.
package com.android.launcher3.model.data;

import android.content.Context;

public interface WorkspaceItemFactory {

    WorkspaceItemInfo makeWorkspaceItem(Context context);
}
