// Stand-in for AOSP Launcher3 com.android.launcher3.util.SystemUiController: the light/dark look of the status and navigation bars, asked for by several parts of the UI at once.
package com.android.launcher3.util;

import android.view.Window;
import android.view.WindowInsetsController;

public class SystemUiController {

    public static final int UI_STATE_BASE_WINDOW = 0;
    public static final int UI_STATE_SCRIM_VIEW = 1;
    public static final int UI_STATE_WIDGET_BOTTOM_SHEET = 2;
    public static final int UI_STATE_FULLSCREEN_TASK = 3;

    public static final int FLAG_LIGHT_NAV = 1 << 0;
    public static final int FLAG_DARK_NAV = 1 << 1;
    public static final int FLAG_LIGHT_STATUS = 1 << 2;
    public static final int FLAG_DARK_STATUS = 1 << 3;

    private final Window mWindow;
    private final int[] mStates = new int[4];

    public SystemUiController(Window window) {
        mWindow = window;
    }

    /** Sets the flags the UI part asks for; the part nearest the top (highest state) wins. */
    public void updateUiState(int uiState, int flags) {
        if (mStates[uiState] == flags) return;
        mStates[uiState] = flags;
        int lightBars = 0;
        boolean navSet = false;
        boolean statusSet = false;
        for (int i = mStates.length - 1; i >= 0; i--) {
            int state = mStates[i];
            if (!navSet && (state & (FLAG_LIGHT_NAV | FLAG_DARK_NAV)) != 0) {
                navSet = true;
                if ((state & FLAG_LIGHT_NAV) != 0) {
                    lightBars |= WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
                }
            }
            if (!statusSet && (state & (FLAG_LIGHT_STATUS | FLAG_DARK_STATUS)) != 0) {
                statusSet = true;
                if ((state & FLAG_LIGHT_STATUS) != 0) {
                    lightBars |= WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
                }
            }
        }
        WindowInsetsController controller = mWindow.getInsetsController();
        if (controller != null) {
            controller.setSystemBarsAppearance(lightBars,
                    WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                            | WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
        }
    }

    /** The flags the UI part last asked for. */
    public int getUIStateFlags(int uiState) {
        return mStates[uiState];
    }
}
