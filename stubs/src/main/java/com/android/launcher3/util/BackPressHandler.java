// Stand-in for AOSP Launcher3 com.android.launcher3.util.BackPressHandler: a part of the launcher that may take the back gesture.
package com.android.launcher3.util;

public interface BackPressHandler {

    /** Whether this handler takes the back gesture now. */
    boolean canHandleBack();

    /** Handles the back gesture. */
    void onBackInvoked();
}
