// Stand-in for AOSP Launcher3 com.android.launcher3.PagedView: a row of full-size pages, swiped sideways one page at a time.
package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.OverScroller;

import com.android.launcher3.pageindicators.PageIndicator;
import com.android.launcher3.touch.PagedOrientationHandler;

public abstract class PagedView<T extends View & PageIndicator> extends ViewGroup {

    protected static final int INVALID_POINTER = -1;
    /** A drag over this share of the page turns it. */
    private static final float SIGNIFICANT_MOVE_THRESHOLD = 0.4f;
    private static final int FLING_THRESHOLD_VELOCITY_DP = 500;

    protected int mCurrentPage;
    protected boolean mIsBeingDragged;
    protected int mActivePointerId = INVALID_POINTER;
    public PagedOrientationHandler mOrientationHandler = PagedOrientationHandler.PORTRAIT;
    protected final OverScroller mScroller;
    protected final int mPageSlop;
    protected boolean mIsRtl;
    protected final int mTouchSlop;
    private final int mFlingThresholdVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownMotionPrimary;
    private float mDownMotionY;
    private int mLastMotion;
    private float mTotalMotion;
    /** The gap between two pages, in px. */
    private int mPageSpacing;
    /** The page indicator in the pager's parent (named by the pageIndicator attribute), and the furthest scroll. */
    protected T mPageIndicator;
    protected int mMaxScroll;
    private final int mPageIndicatorViewId;

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mPageSlop = configuration.getScaledPagingTouchSlop();
        mFlingThresholdVelocity = (int) (FLING_THRESHOLD_VELOCITY_DP
                * getResources().getDisplayMetrics().density);
        mScroller = new OverScroller(context);
        mIsRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagedView, defStyle, 0);
        mPageIndicatorViewId = a.getResourceId(R.styleable.PagedView_pageIndicator, -1);
        a.recycle();
    }

    /** Finds the page indicator in the parent and tells it the pages. */
    public void initParentViews(View parent) {
        if (mPageIndicatorViewId > -1) {
            mPageIndicator = parent.findViewById(mPageIndicatorViewId);
            mPageIndicator.setMarkersCount(getChildCount() / getPanelCount());
            mPageIndicator.setActiveMarker(mCurrentPage);
        }
    }

    public T getPageIndicator() {
        return mPageIndicator;
    }

    private void updateIndicatorPage() {
        if (mPageIndicator != null) mPageIndicator.setActiveMarker(mCurrentPage);
    }

    /** Sets the gap between two pages, in px, and lays the pages out again. */
    public void setPageSpacing(int pageSpacing) {
        mPageSpacing = pageSpacing;
        requestLayout();
    }

    /** How far apart the pages' left edges are: a page's width and the gap after it. */
    private int pageStride() {
        return getWidth() + mPageSpacing;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    /** Pages shown side by side at once; one here. */
    public int getPanelCount() {
        return 1;
    }

    /** The scroll that shows the page at this index. */
    public int getScrollForPage(int index) {
        return index * pageStride();
    }

    public void setCurrentPage(int page) {
        snapToPage(page);
    }

    public void snapToPage(int page) {
        mScroller.forceFinished(true);
        cancelSnapAnimation();
        int prevPage = mCurrentPage;
        pageBeginTransition();
        mCurrentPage = Utilities.boundToRange(page, 0, Math.max(0, getPageCount() - 1));
        mNextPage = INVALID_PAGE;
        scrollTo(mCurrentPage * pageStride(), 0);
        updateIndicatorPage();
        if (prevPage != mCurrentPage) notifyPageSwitchListener(prevPage);
        pageEndTransition();
    }

    public boolean snapToPageImmediately(int page) {
        snapToPage(page);
        return true;
    }

    public void snapToPageWithVelocity(int page, int velocity) {
        snapToPage(page);
    }

    /** Snaps to the page most of the view shows. */
    public void snapToDestination() {
        snapToPage(getWidth() == 0 ? mCurrentPage : Math.round(getScrollX() / (float) pageStride()));
    }

    /** Runs r once the page positions are known; they are known as soon as pages are laid out. */
    public void runOnPageScrollsInitialized(Runnable r) {
        r.run();
    }

    public float getDownMotionPrimary() {
        return mDownMotionPrimary;
    }

    public void setDownMotionPrimary(float downMotionPrimary) {
        mDownMotionPrimary = downMotionPrimary;
    }

    public int getLastMotion() {
        return mLastMotion;
    }

    public void setLastMotion(int lastMotion) {
        mLastMotion = lastMotion;
    }

    public float getTotalMotion() {
        return mTotalMotion;
    }

    public void setTotalMotion(float totalMotion) {
        mTotalMotion = totalMotion;
    }

    /** Starts scrolling once the active pointer has moved past the touch slop along the pages. */
    protected void determineScrollingStart(MotionEvent ev, float touchSlopScale) {
        int pointerIndex = ev.findPointerIndex(mActivePointerId);
        if (pointerIndex == -1) return;
        float primary = mOrientationHandler.getPrimaryDirection(ev, pointerIndex);
        if (Math.abs(primary - mDownMotionPrimary) > Math.round(touchSlopScale * mTouchSlop)) {
            mIsBeingDragged = true;
            mTotalMotion += Math.abs(mLastMotion - primary);
            mLastMotion = (int) primary;
        }
    }

    protected void acquireVelocityTrackerAndAddMovement(MotionEvent ev) {
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);
    }

    protected void clearVelocity() {
        if (mVelocityTracker != null) mVelocityTracker.clear();
    }

    protected int getPrimaryVelocity() {
        if (mVelocityTracker == null) return 0;
        mVelocityTracker.computeCurrentVelocity(1000);
        return (int) mVelocityTracker.getXVelocity(mActivePointerId);
    }

    protected boolean isSignificantMove(float absoluteDelta, int pageOrientedSize) {
        return absoluteDelta > pageOrientedSize * SIGNIFICANT_MOVE_THRESHOLD;
    }

    protected boolean shouldFlingForVelocity(int velocity) {
        return Math.abs(velocity) > mFlingThresholdVelocity;
    }

    protected void resetTouchState() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mIsBeingDragged = false;
        mActivePointerId = INVALID_POINTER;
    }

    protected static final int INVALID_PAGE = -1;
    /** Edge glows of an overscroll past the first or last page; the stand-in draws none, so they stay finished. */
    protected final EdgeEffect mEdgeGlowLeft = new EdgeEffect(getContext());
    protected final EdgeEffect mEdgeGlowRight = new EdgeEffect(getContext());
    private int mNextPage = INVALID_PAGE;
    private int mCurrentScrollOverPage = INVALID_PAGE;
    private boolean mIsPageInTransition;
    private ValueAnimator mSnapAnimator;

    public void setOrientationHandler(PagedOrientationHandler orientationHandler) {
        mOrientationHandler = orientationHandler;
    }

    /** The page a snap under way heads to, else the current page. */
    public int getDestinationPage() {
        return mNextPage != INVALID_PAGE ? mNextPage : mCurrentPage;
    }

    public boolean isPageInTransition() {
        return mIsPageInTransition;
    }

    /** The gap between pages. */
    public int getPageSpacing() {
        return mPageSpacing;
    }

    public float getDownMotionX() {
        return mDownMotionPrimary;
    }

    public float getDownMotionY() {
        return mDownMotionY;
    }

    /** Scrolls to the page over the duration (ms), then makes it the current page. */
    public void snapToPage(int page, int duration) {
        int target = Utilities.boundToRange(page, 0, Math.max(0, getPageCount() - 1));
        if (duration <= 0 || getWidth() == 0) {
            snapToPage(target);
            return;
        }
        mScroller.forceFinished(true);
        cancelSnapAnimation();
        mNextPage = target;
        pageBeginTransition();
        ValueAnimator anim = ValueAnimator.ofInt(getScrollX(), target * pageStride());
        anim.setDuration(duration);
        anim.addUpdateListener(a -> scrollTo((int) a.getAnimatedValue(), 0));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mSnapAnimator != animation) return;
                mSnapAnimator = null;
                int prevPage = mCurrentPage;
                mCurrentPage = mNextPage;
                mNextPage = INVALID_PAGE;
                updateIndicatorPage();
                if (prevPage != mCurrentPage) notifyPageSwitchListener(prevPage);
                pageEndTransition();
            }
        });
        mSnapAnimator = anim;
        anim.start();
    }

    /** Stops the page scroll (a fling or a snap) where it is. */
    public void forceFinishScroller() {
        mScroller.forceFinished(true);
        cancelSnapAnimation();
    }

    private void cancelSnapAnimation() {
        ValueAnimator anim = mSnapAnimator;
        mSnapAnimator = null;
        if (anim != null) anim.cancel();
    }

    private void pageBeginTransition() {
        if (!mIsPageInTransition) {
            mIsPageInTransition = true;
            onPageBeginTransition();
        }
    }

    private void pageEndTransition() {
        if (mIsPageInTransition) {
            mIsPageInTransition = false;
            onPageEndTransition();
        }
    }

    /** Called when a move to another page starts. */
    protected void onPageBeginTransition() {
    }

    /** Called when the pages have settled. */
    protected void onPageEndTransition() {
    }

    /** Called when the current page has changed from prevPage. */
    protected void notifyPageSwitchListener(int prevPage) {
    }

    /** Called when the page most of the view shows changes while scrolling. */
    protected void onScrollOverPageChanged() {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int page = getWidth() == 0 ? mCurrentPage : Utilities.boundToRange(
                Math.round(mOrientationHandler.getPrimaryScroll(this) / (float) pageStride()),
                0, Math.max(0, getPageCount() - 1));
        if (page != mCurrentScrollOverPage) {
            mCurrentScrollOverPage = page;
            onScrollOverPageChanged();
        }
    }

    protected void determineScrollingStart(MotionEvent ev) {
        determineScrollingStart(ev, 1f);
    }

    /** Whether a touch down marks the pages as being dragged: while a snap is still scrolling. */
    protected void updateIsBeingDraggedOnTouchDown(MotionEvent ev) {
        mIsBeingDragged = mSnapAnimator != null;
    }

    /** Whether mouse wheel scrolls turn the pages. */
    protected boolean isNeedDealMouseScrollEvent() {
        return true;
    }

    /** Cancels a long press pending on the current page; the stand-in's pages hold none of their own. */
    protected void cancelCurrentPageLongPress() {
        View page = getPageAt(mCurrentPage);
        if (page != null) page.cancelLongPress();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(
                width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(
                height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = i * (width + mPageSpacing) + getPaddingLeft();
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        mMaxScroll = Math.max(0, getChildCount() - 1) * (width + mPageSpacing);
        // A snap under way keeps scrolling to its page.
        if (!mIsBeingDragged && mSnapAnimator == null) scrollTo(mCurrentPage * (width + mPageSpacing), 0);
    }

    private void onDown(MotionEvent ev) {
        mActivePointerId = ev.getPointerId(0);
        mDownMotionPrimary = mOrientationHandler.getPrimaryDirection(ev, 0);
        mDownMotionY = ev.getY();
        mLastMotion = (int) mDownMotionPrimary;
        mTotalMotion = 0;
        mIsBeingDragged = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        acquireVelocityTrackerAndAddMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                updateIsBeingDraggedOnTouchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                int index = ev.findPointerIndex(mActivePointerId);
                if (index != -1 && Math.abs(ev.getX(index) - mDownMotionPrimary)
                        > Math.abs(ev.getY(index) - mDownMotionY)) {
                    determineScrollingStart(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetTouchState();
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        acquireVelocityTrackerAndAddMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                mIsBeingDragged = true;
                return true;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index == -1) return true;
                int pos = (int) mOrientationHandler.getPrimaryDirection(ev, index);
                int max = Math.max(0, (getPageCount() - 1) * pageStride());
                mTotalMotion += Math.abs(mLastMotion - pos);
                mLastMotion = pos;
                scrollTo(Utilities.boundToRange(
                        mCurrentPage * pageStride() - (int) (pos - mDownMotionPrimary), 0, max), 0);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int index = ev.findPointerIndex(mActivePointerId);
                float delta = index == -1 ? 0
                        : mOrientationHandler.getPrimaryDirection(ev, index) - mDownMotionPrimary;
                int velocity = getPrimaryVelocity();
                // A swipe over the significant share of the width, or a fling, turns the page.
                int page = mCurrentPage;
                boolean fling = mTotalMotion > mPageSlop && shouldFlingForVelocity(velocity);
                if (isSignificantMove(Math.abs(delta), getWidth()) || fling) {
                    page += (fling ? velocity : delta) < 0 ? 1 : -1;
                }
                resetTouchState();
                // Otherwise the page most of the view shows, as a drag past the middle leaves it.
                if (page != mCurrentPage) snapToPage(page); else snapToDestination();
                return true;
            }
        }
        return false;
    }
}
