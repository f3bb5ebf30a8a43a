// Stand-in for AOSP Launcher3 com.android.launcher3.model.ItemInstallQueue: the queue of items to add to the workspace once the model loads.
package com.android.launcher3.model;

import android.content.Context;

public class ItemInstallQueue {

    private final Context mContext;

    public ItemInstallQueue(Context context) {
        mContext = context;
    }
}
