// Stand-in for AOSP Launcher3 com.android.launcher3.views.Snackbar: a message at the bottom of the launcher with an action button; a tap on the action runs it and closes the bar, which otherwise closes by itself after a few seconds.
package com.android.launcher3.views;

import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.launcher3.AbstractFloatingView;

public class Snackbar extends AbstractFloatingView {

    /** How long the bar shows before it closes by itself, which makes what it offers to undo final. */
    private static final long TIMEOUT_MS = 4000;

    private Runnable mOnDismissed;

    private Snackbar(ActivityContext activity) {
        super(activity.asContext(), null);
    }

    public static void show(ActivityContext activity, int labelStringRes, int actionStringRes,
            Runnable onDismissed, Runnable onActionClicked) {
        closeOpenViews(activity, false, TYPE_SNACKBAR);
        Snackbar snackbar = new Snackbar(activity);
        snackbar.mOnDismissed = onDismissed;
        snackbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(activity.asContext());
        label.setText(labelStringRes);
        snackbar.addView(label);
        Button action = new Button(activity.asContext());
        action.setText(actionStringRes);
        action.setOnClickListener(v -> {
            if (onActionClicked != null) onActionClicked.run();
            snackbar.close(false);
        });
        snackbar.addView(action);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        snackbar.mIsOpen = true;
        activity.getDragLayer().addView(snackbar, lp);
        snackbar.postDelayed(() -> snackbar.close(true), TIMEOUT_MS);
    }

    @Override
    protected void handleClose(boolean animate) {
        if (!mIsOpen) return;
        mIsOpen = false;
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
        if (mOnDismissed != null) mOnDismissed.run();
    }

    @Override
    protected boolean isOfType(long type) {
        return (type & TYPE_SNACKBAR) != 0;
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
