// Stand-in for AOSP Launcher3 com.android.launcher3.Hotseat: the dock, one row of cells below the home screen pages.
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;

public class Hotseat extends CellLayout {

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGridSize(LauncherAppState.getIDP(context).numDatabaseHotseatIcons, 1);
    }
}
