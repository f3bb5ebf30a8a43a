// Stand-in for AOSP Launcher3 com.android.launcher3.views.ClipPathView: a view that clips its drawing to a path.
package com.android.launcher3.views;

import android.graphics.Path;

public interface ClipPathView {
    void setClipPath(Path clipPath);
}
