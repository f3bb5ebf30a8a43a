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

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
