// Stand-in for AOSP Launcher3 com.android.launcher3.allapps.AppInfoComparator: orders apps by label, then component, then user (own profile first).
package com.android.launcher3.allapps;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.model.data.AppInfo;

import java.text.Collator;
import java.util.Comparator;

public class AppInfoComparator implements Comparator<AppInfo> {

    private final Collator mCollator = Collator.getInstance();
    private final UserHandle mMyUser = Process.myUserHandle();

    public AppInfoComparator(Context context) {
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        int result = mCollator.compare(label(a), label(b));
        if (result != 0) return result;
        result = a.componentName == null || b.componentName == null ? 0
                : a.componentName.compareTo(b.componentName);
        if (result != 0) return result;
        if (mMyUser.equals(a.user)) return mMyUser.equals(b.user) ? 0 : -1;
        // Apps with the same label and component from two other profiles are ordered by handle
        // hash codes here; Launcher3 compares user serial numbers.
        return mMyUser.equals(b.user) ? 1 : Integer.compare(a.user.hashCode(), b.user.hashCode());
    }

    private static String label(AppInfo info) {
        return info.title == null ? "" : info.title.toString().trim();
    }
}
