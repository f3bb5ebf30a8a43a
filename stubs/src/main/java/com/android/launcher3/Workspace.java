// Stand-in for AOSP Launcher3 com.android.launcher3.Workspace: the home screen pages, one CellLayout per screen id.
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.folder.FolderIcon;
import com.android.launcher3.model.data.WorkspaceItemInfo;

import com.android.launcher3.pageindicators.PageIndicator;

import java.util.ArrayList;

import overlay.OverlayCallbacks;

public class Workspace<T extends View & PageIndicator> extends PagedView<T> {

    /** Screen ids in page order. */
    private final ArrayList<Integer> mScreenOrder = new ArrayList<>();
    private OverlayCallbacks.OverlayGestureController mOverlay;
    private boolean mOverlayTouch;
    private float mOverlayDownX;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds an empty page for the screen, in screen-id order. */
    public CellLayout insertNewWorkspaceScreen(int screenId) {
        CellLayout existing = getScreenWithId(screenId);
        if (existing != null) return existing;
        int index = 0;
        while (index < mScreenOrder.size() && mScreenOrder.get(index) < screenId) index++;
        CellLayout page = new CellLayout(getContext());
        mScreenOrder.add(index, screenId);
        addView(page, index);
        return page;
    }

    public CellLayout getScreenWithId(int screenId) {
        int index = mScreenOrder.indexOf(screenId);
        return index < 0 ? null : (CellLayout) getChildAt(index);
    }

    public int getPageIndexForScreenId(int screenId) {
        return mScreenOrder.indexOf(screenId);
    }

    public int getScreenIdForPageIndex(int index) {
        return index >= 0 && index < mScreenOrder.size() ? mScreenOrder.get(index) : -1;
    }

    public void removeAllWorkspaceScreens() {
        removeAllViews();
        mScreenOrder.clear();
        mCurrentPage = 0;
    }

    /** Dropping an icon on another icon makes a folder of both in that cell. */
    public boolean createUserFolderIfNecessary(View newView, int container, CellLayout target,
            int[] targetCell, int screenId) {
        View v = target.getChildAt(targetCell[0], targetCell[1]);
        if (v == null || v == newView || !(v.getTag() instanceof WorkspaceItemInfo)
                || !(newView.getTag() instanceof WorkspaceItemInfo)) {
            return false;
        }
        target.removeView(v);
        ((ViewGroup) newView.getParent()).removeView(newView);
        FolderIcon folder = Launcher.getLauncher(getContext()).addFolder(target, container,
                screenId, targetCell[0], targetCell[1]);
        folder.addItem((WorkspaceItemInfo) v.getTag());
        folder.addItem((WorkspaceItemInfo) newView.getTag());
        return true;
    }

    /** Dropping an icon on a folder adds it to the folder. */
    public boolean addToExistingFolderIfNecessary(View newView, CellLayout target, int[] targetCell) {
        View v = target.getChildAt(targetCell[0], targetCell[1]);
        if (!(v instanceof FolderIcon) || !(newView.getTag() instanceof WorkspaceItemInfo)) {
            return false;
        }
        ((ViewGroup) newView.getParent()).removeView(newView);
        ((FolderIcon) v).addItem((WorkspaceItemInfo) newView.getTag());
        return true;
    }

    public void setLauncherOverlay(OverlayCallbacks.OverlayGestureController overlay) {
        mOverlay = overlay;
    }

    /** A swipe right on the first page goes to the overlay (the screen left of the first page). */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOverlay != null && mCurrentPage == 0) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mOverlayDownX = ev.getX();
                mOverlayTouch = false;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mOverlayTouch
                    && ev.getX() - mOverlayDownX > 0 && super.onInterceptTouchEvent(ev)) {
                mOverlayTouch = true;
                MotionEvent down = MotionEvent.obtain(ev);
                down.setAction(MotionEvent.ACTION_DOWN);
                mOverlay.onTouchEvent(down, 0);
                down.recycle();
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOverlay != null && !mOverlayTouch) {
            // A touch no page child took comes here without the intercept: the same check.
            onInterceptTouchEvent(ev);
        }
        if (mOverlayTouch) {
            float progress = Math.max(0, Math.min(1, (ev.getX() - mOverlayDownX) / getWidth()));
            mOverlay.onTouchEvent(ev, progress);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mOverlayTouch = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
