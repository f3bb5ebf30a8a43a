// Stand-in for AOSP Quickstep com.android.quickstep.views.RecentsView: the overview, a paged row of cards of the recent tasks the system reports.
package com.android.quickstep.views;

import android.animation.AnimatorSet;
import android.app.ActivityManager;
import android.app.WindowConfiguration;
import android.content.Context;
import android.graphics.Rect;
import android.os.Process;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.android.launcher3.PagedView;
import com.android.launcher3.R;
import com.android.launcher3.statemanager.BaseState;
import com.android.launcher3.util.Executors;
import com.android.launcher3.views.ActivityContext;
import com.android.quickstep.RemoteTargetGluer;
import com.android.quickstep.orientation.RecentsPagedOrientationHandler;
import com.android.quickstep.utils.ThumbnailOverlayHelp;
import com.android.systemui.shared.recents.model.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.layout2.ActivityManagerUtilsKt;
import app.layout2.RecentsViewExtKt;

@SuppressWarnings("rawtypes")
public class RecentsView<CONTAINER_TYPE extends Context & RecentsViewContainer,
        STATE_TYPE extends BaseState<STATE_TYPE>> extends PagedView {

    private static final int MAX_TASKS = 20;
    /** A card takes this share of the overview's width and height. */
    private static final float TASK_SIZE_RATIO = 0.7f;

    /** This launcher's clear-all event (app.layout2's RecentsViewExt): how the overview scales and the cards move. */
    public static final Interpolator STAND_PATH_INTER = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    public static final FloatProperty<RecentsView> CLEAR_ALL_EVENT_SCALE_PROPERTY_HOLDER =
            new FloatProperty<RecentsView>("clearAllEventScale") {
                @Override
                public void setValue(RecentsView view, float scale) {
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }

                @Override
                public Float get(RecentsView view) {
                    return view.getScaleX();
                }
            };

    public final CONTAINER_TYPE mContainer;
    public final ActivityManager mAm;
    /** The overview's actions row under the cards: empty in the stand-in. */
    public final View mActionsView;
    /** The cards are gathered behind the current one (a long press on it) and a swipe up clears them all. */
    public boolean mIsCollected;
    public boolean mIsInClearAllEvent;
    public AnimatorSet clearAllAnimatorSet;
    public final List<TaskView> doClearScaleTaskViewsList = new ArrayList<>();
    public final List<TaskView> notDoClearScaleTaskViewsList = new ArrayList<>();
    /** A rotation put off until the clear-all event ends; -1 for none. */
    public int currentRotation = -1;
    /** The stand-in's overview shows no live tile: the running app's window is not drawn in a card. */
    public boolean enableDrawingLiveTile;
    private float mSwipeDownY;
    public int mTaskWidth;
    public int mTaskHeight;
    private final int mPageSpacing;
    private final Rect mLastComputedTaskSize = new Rect();

    @SuppressWarnings("unchecked")
    public RecentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Context container = ActivityContext.lookupContext(context);
        mContainer = (CONTAINER_TYPE) container;
        mPageSpacing = (int) (16 * getResources().getDisplayMetrics().density);
        mAm = context.getSystemService(ActivityManager.class);
        mActionsView = new View(context);
        // This launcher's addition: the overlays of locked tasks (camera, app lock) load with the overview.
        ThumbnailOverlayHelp.update(context);
    }

    /** Shows a card for each recent task of the user's apps (home and recents activities are left out). */
    public void reloadTasks() {
        removeAllViews();
        mIsCollected = mIsInClearAllEvent = false;
        List<ActivityManager.RecentTaskInfo> infos = getContext()
                .getSystemService(ActivityManager.class)
                .getRecentTasks(MAX_TASKS, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        for (ActivityManager.RecentTaskInfo info : infos) {
            Task task = Task.from(info);
            if (task.activityType == WindowConfiguration.ACTIVITY_TYPE_HOME
                    || task.activityType == WindowConfiguration.ACTIVITY_TYPE_RECENTS) {
                continue;
            }
            TaskView taskView = new TaskView(getContext());
            taskView.bind(task);
            addView(taskView);
        }
        if (getChildCount() > 0) {
            // The clear-all button follows the last card.
            TextView clearAll = new TextView(getContext());
            clearAll.setText(R.string.recents_clear_all);
            clearAll.setOnClickListener(v -> dismissAllTasks());
            addView(clearAll);
        }
        mCurrentPage = 0;
        requestLayout();
    }

    /**
     * Clear all: the system drops every recent task (through this launcher's
     * removeAllRecentTasks2, which first ends screen pinning), the cards go and home shows.
     */
    public void dismissAllTasks() {
        ActivityManager am = getContext().getSystemService(ActivityManager.class);
        Context context = mContainer;
        Executors.UI_HELPER_EXECUTOR.getHandler().post(
                () -> ActivityManagerUtilsKt.removeAllRecentTasks2(am, context));
        removeAllViews();
        mContainer.returnToHomescreen();
    }

    /** While the cards are gathered, a swipe up clears all tasks and any other touch spreads them again. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIsInClearAllEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsInClearAllEvent) return super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mSwipeDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && clearAllAnimatorSet == null) {
            if (mSwipeDownY - ev.getY() > mTouchSlop) {
                RecentsViewExtKt.resetAndExitRecents(this);
            } else {
                RecentsViewExtKt.animateClearAll(this, getCurrentPageTaskView(), false, null);
            }
        }
        return true;
    }

    public TaskView getCurrentPageTaskView() {
        return getTaskViewAt(mCurrentPage);
    }

    public TaskView requireTaskViewAt(int index) {
        return java.util.Objects.requireNonNull(getTaskViewAt(index));
    }

    /** The app the overview was opened from: none here, the stand-in's overview opens from home. */
    public TaskView getRunningTaskView() {
        return null;
    }

    public void setRunningTaskHidden(boolean isHidden) {
    }

    public void setRunningTaskViewShowScreenshot(boolean showScreenshot) {
    }

    /** The live tile's window targets: none, no recents animation runs in the stand-in. */
    public void runActionOnRemoteHandles(Consumer<RemoteTargetGluer.RemoteTargetHandle> action) {
    }

    public void redrawLiveTile() {
    }

    /** The long press's scale-down of the card: the stand-in's card does not scale on a press. */
    public void endLongPressAnimation() {
    }

    /** The overview turns with the display on its next layout. */
    public void animateRecentsRotationInPlace(int rotation) {
        requestLayout();
    }

    /** Ends the recents animation: none runs from home here, so the callback runs at once. */
    public void finishRecentsAnimation(boolean toRecents, boolean shouldPip, Runnable onFinishComplete) {
        if (onFinishComplete != null) onFinishComplete.run();
    }

    public void removeAllTaskViews() {
        removeAllViews();
    }

    public void startHome() {
        mContainer.returnToHomescreen();
    }

    public int getTaskViewCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TaskView) count++;
        }
        return count;
    }

    public TaskView getTaskViewAt(int index) {
        View child = getChildAt(index);
        return child instanceof TaskView ? (TaskView) child : null;
    }

    /** Where the current card sits in the overview. */
    public Rect getLastComputedTaskSize() {
        return mLastComputedTaskSize;
    }

    /** The overview follows the display's rotation: turned 90° for landscape, 270° for seascape. */
    public RecentsPagedOrientationHandler getPagedOrientationHandler() {
        int rotation = getDisplay() != null ? getDisplay().getRotation()
                : getContext().getDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return RecentsPagedOrientationHandler.LANDSCAPE;
            case Surface.ROTATION_270:
                return RecentsPagedOrientationHandler.SEASCAPE;
            default:
                return RecentsPagedOrientationHandler.PORTRAIT;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        mTaskWidth = (int) (width * TASK_SIZE_RATIO);
        mTaskHeight = (int) (height * TASK_SIZE_RATIO);
        int left = (width - mTaskWidth) / 2;
        int top = (height - mTaskHeight) / 2;
        mLastComputedTaskSize.set(left, top, left + mTaskWidth, top + mTaskHeight);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mTaskWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mTaskHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int step = mTaskWidth + mPageSpacing;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = mLastComputedTaskSize.left + i * step;
            child.layout(left, mLastComputedTaskSize.top, left + child.getMeasuredWidth(),
                    mLastComputedTaskSize.top + child.getMeasuredHeight());
        }
        if (!mIsBeingDragged) scrollTo(mCurrentPage * step, 0);
    }
}
