// Stand-in for AOSP Quickstep com.android.quickstep.views.FloatingTaskView: the floating task card of a split-screen selection, a rounded rectangle its thumbnail draws into.
package com.android.quickstep.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FloatingTaskView extends FrameLayout {

    private final RectF mOutline = new RectF();
    private float mCornerRadius;

    public FloatingTaskView(Context context) {
        this(context, null);
    }

    public FloatingTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        invalidate();
    }

    /** Draws this card's rounded rectangle (its whole bounds) with the given paint. */
    public void drawRoundedRect(Canvas canvas, Paint paint) {
        mOutline.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mOutline, mCornerRadius, mCornerRadius, paint);
    }
}
