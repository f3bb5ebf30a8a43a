// Stand-in for AOSP Launcher3 com.android.launcher3.views.FloatingIconViewCompanion: an icon view whose icon (and dot) hides while a floating copy of it animates.
package com.android.launcher3.views;

import android.view.View;

public interface FloatingIconViewCompanion {

    void setIconVisible(boolean visible);

    void setForceHideDot(boolean hide);

    /** Shows or hides the view's icon (and dot), or the whole view if it is no companion. */
    static void setPropertiesVisible(View view, boolean visible) {
        if (view instanceof FloatingIconViewCompanion) {
            ((FloatingIconViewCompanion) view).setIconVisible(visible);
            ((FloatingIconViewCompanion) view).setForceHideDot(!visible);
        } else {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
