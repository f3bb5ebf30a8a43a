// Stand-in for AOSP Launcher3 com.android.launcher3.widget.WidgetImageView: the picker's preview of a widget, its drawable scaled to fit and centred.
package com.android.launcher3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class WidgetImageView extends View {

    private final RectF mDstRectF = new RectF();
    private Drawable mDrawable;

    public WidgetImageView(Context context) {
        this(context, null);
    }

    public WidgetImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        invalidate();
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable == null) return;
        updateDstRectF();
        mDrawable.setBounds(getBitmapBounds());
        mDrawable.draw(canvas);
    }

    /** The drawable scaled down (never up) to fit the view, centred. */
    private void updateDstRectF() {
        float myWidth = getWidth();
        float myHeight = getHeight();
        float bitmapWidth = mDrawable.getIntrinsicWidth();
        float bitmapHeight = mDrawable.getIntrinsicHeight();
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            mDstRectF.set(0, 0, myWidth, myHeight);
            return;
        }
        // This scales to fit both width and height. Launcher3 scales down only to the view's width
        // and top-aligns a preview taller than the view.
        float scale = Math.min(1f, Math.min(myWidth / bitmapWidth, myHeight / bitmapHeight));
        float scaledWidth = bitmapWidth * scale;
        float scaledHeight = bitmapHeight * scale;
        mDstRectF.left = (myWidth - scaledWidth) / 2;
        mDstRectF.right = (myWidth + scaledWidth) / 2;
        mDstRectF.top = (myHeight - scaledHeight) / 2;
        mDstRectF.bottom = (myHeight + scaledHeight) / 2;
    }

    /** Where the drawable is drawn, in this view's coordinates. */
    public Rect getBitmapBounds() {
        if (mDrawable != null) updateDstRectF();
        Rect rect = new Rect();
        mDstRectF.round(rect);
        return rect;
    }
}
