// Stand-in for AOSP Launcher3 com.android.launcher3.LauncherRootView: the root of the launcher's views, holding the drag layer and drawing the system-bar scrim over it.
package com.android.launcher3;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.android.launcher3.graphics.SysUiScrim;

public class LauncherRootView extends FrameLayout {

    private final SysUiScrim mSysUiScrim;

    public LauncherRootView(Context context) {
        super(context);
        mSysUiScrim = new SysUiScrim(this);
    }

    public SysUiScrim getSysUiScrim() {
        return mSysUiScrim;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mSysUiScrim.draw(canvas);
    }
}
