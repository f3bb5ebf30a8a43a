// Stand-in for AOSP Launcher3 com.android.launcher3.Insettable: a view told the window insets it must keep clear.
package com.android.launcher3;

import android.graphics.Rect;

public interface Insettable {
    void setInsets(Rect insets);
}
