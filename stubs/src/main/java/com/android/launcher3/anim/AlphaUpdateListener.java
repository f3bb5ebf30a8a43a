// Stand-in for AOSP Launcher3 com.android.launcher3.anim.AlphaUpdateListener: keeps a view's visibility in step with its alpha.
package com.android.launcher3.anim;

import android.view.View;

public class AlphaUpdateListener {

    public static final float ALPHA_CUTOFF_THRESHOLD = 0.01f;

    /** A view all but transparent is made INVISIBLE, one with alpha again VISIBLE. */
    public static void updateVisibility(View view) {
        if (view.getAlpha() < ALPHA_CUTOFF_THRESHOLD && view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        } else if (view.getAlpha() > ALPHA_CUTOFF_THRESHOLD
                && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
