// Stand-in for AOSP Launcher3 com.android.launcher3.util.Preconditions: thread and state assertions.
package com.android.launcher3.util;

import android.os.Looper;

/**
 * Launcher3's Preconditions checks throw only in strict-mode builds, but these two always throw
 * when the check fails.
 */
public class Preconditions {

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static void assertUIThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException();
        }
    }
}
