// Stand-in for AOSP Launcher3 com.android.launcher3.util.WeakCleanupSet: objects closed when their owner's lifecycle is destroyed (the activities here make one; no caller adds to it yet).
package com.android.launcher3.util;

import androidx.lifecycle.LifecycleOwner;

public class WeakCleanupSet {

    public WeakCleanupSet(LifecycleOwner owner) {
    }
}
