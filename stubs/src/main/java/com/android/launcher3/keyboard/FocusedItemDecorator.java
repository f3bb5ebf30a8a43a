// Stand-in for AOSP Launcher3 com.android.launcher3.keyboard.FocusedItemDecorator: draws a highlight behind the item of a list that has keyboard focus.
package com.android.launcher3.keyboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FocusedItemDecorator extends RecyclerView.ItemDecoration {

    private final View mContainer;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mFocusedView;

    private final View.OnFocusChangeListener mFocusListener = (v, hasFocus) -> {
        if (hasFocus) {
            mFocusedView = v;
        } else if (mFocusedView == v) {
            mFocusedView = null;
        }
        FocusedItemDecorator.this.mContainer.invalidate();
    };

    public FocusedItemDecorator(View container) {
        mContainer = container;
        mPaint.setColor(0x33FFFFFF);
    }

    /** The listener the list's item views report their focus to. */
    public View.OnFocusChangeListener getFocusListener() {
        return mFocusListener;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        View focused = mFocusedView;
        if (focused == null || !focused.isAttachedToWindow()) return;
        float radius = Math.min(focused.getWidth(), focused.getHeight()) / 8f;
        c.drawRoundRect(focused.getLeft(), focused.getTop(), focused.getRight(), focused.getBottom(),
                radius, radius, mPaint);
    }
}
