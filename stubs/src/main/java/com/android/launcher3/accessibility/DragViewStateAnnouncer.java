// Stand-in for AOSP Launcher3 com.android.launcher3.accessibility.DragViewStateAnnouncer: speaks the state of a drag or resize through accessibility.
package com.android.launcher3.accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityManager;

public class DragViewStateAnnouncer {

    private final View mTargetView;

    private DragViewStateAnnouncer(View view) {
        mTargetView = view;
    }

    public void announce(CharSequence msg) {
        mTargetView.announceForAccessibility(msg);
    }

    /** An announcer for the view, or null while accessibility is off. */
    public static DragViewStateAnnouncer createFor(View v) {
        AccessibilityManager am = v.getContext().getSystemService(AccessibilityManager.class);
        return am != null && am.isEnabled() ? new DragViewStateAnnouncer(v) : null;
    }
}
