// Stand-in for AOSP Launcher3 com.android.launcher3.dot.DotInfo: the notifications an app's icon shows a dot for.
package com.android.launcher3.dot;

import java.util.ArrayList;
import java.util.List;

public class DotInfo {

    private final List<String> mNotificationKeys = new ArrayList<>();

    /** Counts the notification once; false when it was counted already. */
    public boolean addOrUpdateNotificationKey(String key) {
        if (mNotificationKeys.contains(key)) return false;
        return mNotificationKeys.add(key);
    }

    public boolean removeNotificationKey(String key) {
        return mNotificationKeys.remove(key);
    }

    public List<String> getNotificationKeys() {
        return mNotificationKeys;
    }

    public int getNotificationCount() {
        return mNotificationKeys.size();
    }
}
