// Stand-in for AOSP Launcher3 com.android.launcher3.dot.FolderDotInfo: the dot of a folder, summed over its items' dots.
package com.android.launcher3.dot;

public class FolderDotInfo extends DotInfo {

    private int mNumNotifications;

    public void addDotInfo(DotInfo dotInfo) {
        if (dotInfo == null) return;
        mNumNotifications += dotInfo.getNotificationCount();
    }

    public void subtractDotInfo(DotInfo dotInfo) {
        if (dotInfo == null) return;
        mNumNotifications = Math.max(0, mNumNotifications - dotInfo.getNotificationCount());
    }

    @Override
    public int getNotificationCount() {
        return mNumNotifications;
    }

    public boolean hasDot() {
        return mNumNotifications > 0;
    }
}
