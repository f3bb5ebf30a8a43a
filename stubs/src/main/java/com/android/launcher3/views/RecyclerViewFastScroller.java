// Stand-in for AOSP Launcher3 com.android.launcher3.views.RecyclerViewFastScroller: the draggable scroll bar beside an app list; dragging its thumb scrolls the list and shows the section in a popup.
package com.android.launcher3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewFastScroller extends View {

    /** Where the scroller sits; the drawer's app lists use ALL_APPS_SCROLLER. */
    public enum FastScrollerLocation { ALL_APPS_SCROLLER, WIDGET_SCROLLER }

    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mThumbHeight;
    private final int mThumbWidth;
    private RecyclerView mRv;
    private View mPopupView;
    private int mThumbOffsetY = -1;
    private boolean mDragging;

    public RecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mThumbHeight = (int) (48 * density);
        mThumbWidth = (int) (6 * density);
        mThumbPaint.setColor(0x99FFFFFF);
    }

    /** The list this scroller moves; the thumb follows its scroll. */
    public void setRecyclerView(RecyclerView rv) {
        mRv = rv;
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateThumb();
            }
        });
    }

    /** The view showing the section name while the thumb is dragged. */
    public void setPopupView(View popupView) {
        mPopupView = popupView;
    }

    /** The thumb's top, or -1 while the list cannot scroll (no thumb shown). */
    public int getThumbOffsetY() {
        return mThumbOffsetY;
    }

    private void updateThumb() {
        int range = mRv.computeVerticalScrollRange() - mRv.computeVerticalScrollExtent();
        mThumbOffsetY = range <= 0 ? -1
                : (int) ((getHeight() - mThumbHeight) * (mRv.computeVerticalScrollOffset() / (float) range));
        invalidate();
    }

    /** Whether the touch (in the parent's coordinates) falls on the thumb; outOffset gets this view's offset. */
    public boolean isHitInParent(float x, float y, Point outOffset) {
        if (mThumbOffsetY < 0) return false;
        outOffset.set(getLeft(), getTop());
        float localX = x - getLeft();
        float localY = y - getTop();
        return localX >= 0 && localX <= getWidth()
                && localY >= mThumbOffsetY && localY <= mThumbOffsetY + mThumbHeight;
    }

    /** Drags the thumb with the touch (in the parent's coordinates) and scrolls the list there. */
    public boolean handleTouchEvent(MotionEvent ev, Point offset) {
        float y = ev.getY() - offset.y;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging || mRv == null) return false;
                float fraction = Math.max(0f, Math.min(1f, (y - mThumbHeight / 2f) / (getHeight() - mThumbHeight)));
                int range = mRv.computeVerticalScrollRange() - mRv.computeVerticalScrollExtent();
                mRv.scrollBy(0, (int) (fraction * range) - mRv.computeVerticalScrollOffset());
                if (mPopupView != null) mPopupView.setVisibility(VISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mPopupView != null) mPopupView.setVisibility(GONE);
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mThumbOffsetY < 0) return;
        float left = getWidth() - mThumbWidth;
        canvas.drawRoundRect(left, mThumbOffsetY, getWidth(), mThumbOffsetY + mThumbHeight,
                mThumbWidth / 2f, mThumbWidth / 2f, mThumbPaint);
    }
}
