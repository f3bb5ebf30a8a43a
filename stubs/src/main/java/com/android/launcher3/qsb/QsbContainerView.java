// Stand-in for AOSP Launcher3 com.android.launcher3.qsb.QsbContainerView: the frame of the search box on the home screen, and the fragment that fills it.
package com.android.launcher3.qsb;

import android.app.Fragment;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QsbContainerView extends FrameLayout {

    public QsbContainerView(Context context) {
        super(context);
    }

    public QsbContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QsbContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The search box sets its own padding (setPaddingUnchecked); layouts' paddings are dropped.
        super.setPadding(0, 0, 0, 0);
    }

    protected void setPaddingUnchecked(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    /** The fragment that puts the search box (a widget or the fallback field) in the frame. */
    public static class QsbFragment extends Fragment {

        /** Whether the search box is shown at all. */
        public boolean isQsbEnabled() {
            return false;
        }
    }
}
