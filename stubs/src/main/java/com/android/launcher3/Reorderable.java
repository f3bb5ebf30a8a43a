// Stand-in for AOSP Launcher3 com.android.launcher3.Reorderable: a cell item that shifts and bounces while the grid is reordered under a drag.
package com.android.launcher3;

import com.android.launcher3.util.MultiTranslateDelegate;

public interface Reorderable {

    MultiTranslateDelegate getTranslateDelegate();

    void setReorderBounceScale(float scale);

    float getReorderBounceScale();
}
