// Stand-in for AOSP Launcher3 com.android.launcher3.util.MultiTranslateDelegate: the translations several animations give one view, kept apart and summed.
package com.android.launcher3.util;

import android.view.View;

public class MultiTranslateDelegate {

    private final View mTarget;

    public MultiTranslateDelegate(View target) {
        mTarget = target;
    }
}
