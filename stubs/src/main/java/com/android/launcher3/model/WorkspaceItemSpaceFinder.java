// Stand-in for AOSP Launcher3 com.android.launcher3.model.WorkspaceItemSpaceFinder: finds a free cell on the home screen for a new item.
package com.android.launcher3.model;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherModel;

public class WorkspaceItemSpaceFinder {

    protected final BgDataModel mDataModel;
    protected final InvariantDeviceProfile mIdp;
    protected final LauncherModel mModel;

    public WorkspaceItemSpaceFinder(BgDataModel dataModel, InvariantDeviceProfile idp,
            LauncherModel model) {
        mDataModel = dataModel;
        mIdp = idp;
        mModel = model;
    }
}
