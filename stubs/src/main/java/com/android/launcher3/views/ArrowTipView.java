// Stand-in for AOSP Launcher3 com.android.launcher3.views.ArrowTipView: a small tip bubble with an arrow, floating over the launcher; a tap anywhere closes it.
package com.android.launcher3.views;

import android.content.Context;
import android.view.MotionEvent;

import com.android.launcher3.AbstractFloatingView;

public class ArrowTipView extends AbstractFloatingView {

    protected final ActivityContext mActivityContext;
    protected final boolean mIsPointingUp;
    protected final int mArrowWidth;

    public ArrowTipView(Context context, boolean isPointingUp, int arrowWidth) {
        super(context, null, 0);
        mActivityContext = ActivityContext.lookupContext(context);
        mIsPointingUp = isPointingUp;
        mArrowWidth = arrowWidth;
    }

    public ArrowTipView(Context context, boolean isPointingUp) {
        this(context, isPointingUp, 0);
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            close(true);
        }
        return false;
    }

    @Override
    protected void handleClose(boolean animate) {
        if (getParent() != null) mActivityContext.getDragLayer().removeView(this);
    }

    @Override
    protected boolean isOfType(long type) {
        return (type & TYPE_ON_BOARD_POPUP) != 0;
    }
}
