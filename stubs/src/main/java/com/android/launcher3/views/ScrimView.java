// Stand-in for AOSP Launcher3 com.android.launcher3.views.ScrimView: a full-size view dimming what lies under a popup or sheet.
package com.android.launcher3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ScrimView extends View {

    public ScrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }

    /** Lights the system bars' icons while a dark scrim shows, darkens them while a light one does. */
    public void updateSysUiColors() {
        android.view.WindowInsetsController controller = getWindowInsetsController();
        if (controller == null || getVisibility() != VISIBLE
                || !(getBackground() instanceof android.graphics.drawable.ColorDrawable)) {
            return;
        }
        int color = ((android.graphics.drawable.ColorDrawable) getBackground()).getColor();
        if (android.graphics.Color.alpha(color) < 0x80) return;
        int light = android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                | android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        boolean darkScrim = android.graphics.Color.luminance(color) < 0.5f;
        controller.setSystemBarsAppearance(darkScrim ? 0 : light, light);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
