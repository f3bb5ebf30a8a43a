// Stand-in for AOSP Launcher3 com.android.launcher3.pageindicators.PageIndicatorDots: a row of dots, one per page, the dot of the shown page filled and the fill following the scroll between pages.
package com.android.launcher3.pageindicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.launcher3.Insettable;

public class PageIndicatorDots extends View implements PageIndicator, Insettable {

    protected int mNumPages = 1;
    protected int mActivePage;
    /** Where the fill is, in pages (1.5 is half way from the second dot to the third). */
    private float mCurrentPosition;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;

    public PageIndicatorDots(Context context) {
        this(context, null);
    }

    public PageIndicatorDots(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDotRadius = 4 * getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.WHITE);
    }

    public void setPaintColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setMarkersCount(int numMarkers) {
        mNumPages = numMarkers;
        requestLayout();
        invalidate();
    }

    @Override
    public void setActiveMarker(int activePage) {
        mActivePage = activePage;
        mCurrentPosition = activePage;
        invalidate();
    }

    /** The scroll (progress) out of the whole scroll range (total) moves the fill between the dots. */
    public void setCurrentPositionAnimation(float progress, float total) {
        if (total <= 0 || mNumPages <= 1) return;
        mCurrentPosition = Math.max(0, Math.min(mNumPages - 1, progress / total * (mNumPages - 1)));
        invalidate();
    }

    /** The pages' scroll (currentScroll of totalScroll) moves the fill between the dots. */
    public void setScroll(int currentScroll, int totalScroll) {
        setCurrentPositionAnimation(currentScroll, totalScroll);
    }

    @Override
    public void setInsets(Rect insets) { }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mNumPages * mDotRadius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mDotRadius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = mDotRadius * 4;
        float start = (getWidth() - mNumPages * gap) / 2f + gap / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int alpha = mPaint.getAlpha();
        for (int i = 0; i < mNumPages; i++) {
            mPaint.setAlpha(alpha / 3);
            canvas.drawCircle(start + i * gap, y, mDotRadius, mPaint);
        }
        mPaint.setAlpha(alpha);
        canvas.drawCircle(start + mCurrentPosition * gap, y, mDotRadius, mPaint);
    }
}
