// Stand-in for AOSP Launcher3 com.android.launcher3.dragndrop.DragController: drags a home-screen icon to another free cell.
package com.android.launcher3.dragndrop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.model.data.ItemInfo;

public class DragController {

    protected final Launcher mLauncher;
    private final float[] mMotionDown = new float[2];
    private View mDragSource;
    private ItemInfo mDragInfo;
    private ImageView mDragView;
    private float mOffsetX;
    private float mOffsetY;

    public DragController(Launcher launcher) {
        mLauncher = launcher;
    }

    public boolean isDragging() {
        return mDragView != null;
    }

    /** Lifts the icon: a copy follows the finger from the last touch-down point. */
    public void startDrag(View source, ItemInfo info) {
        if (isDragging() || source.getWidth() == 0 || source.getHeight() == 0) return;
        DragLayer dragLayer = mLauncher.getDragLayer();
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        source.draw(new Canvas(bitmap));
        int[] pos = locationInDragLayer(source);
        mOffsetX = mMotionDown[0] - pos[0];
        mOffsetY = mMotionDown[1] - pos[1];
        mDragView = new ImageView(mLauncher);
        mDragView.setImageBitmap(bitmap);
        dragLayer.addView(mDragView, new FrameLayout.LayoutParams(source.getWidth(), source.getHeight()));
        mDragView.setTranslationX(pos[0]);
        mDragView.setTranslationY(pos[1]);
        mDragSource = source;
        mDragInfo = info;
        source.setVisibility(View.INVISIBLE);
    }

    /** Sees every touch of the drag layer; returns true while a drag runs. */
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mMotionDown[0] = ev.getX();
            mMotionDown[1] = ev.getY();
        }
        return isDragging();
    }

    public boolean onControllerTouchEvent(MotionEvent ev) {
        if (!isDragging()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDragView.setTranslationX(ev.getX() - mOffsetX);
                mDragView.setTranslationY(ev.getY() - mOffsetY);
                break;
            case MotionEvent.ACTION_UP:
                drop(ev.getX(), ev.getY());
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return true;
    }

    /** Moves the icon into the cell under the point when that cell is free. */
    private void drop(float x, float y) {
        CellLayout target = mLauncher.getHotseat();
        int container = Favorites.CONTAINER_HOTSEAT;
        int[] hotseatPos = locationInDragLayer(target);
        if (y < hotseatPos[1]) {
            target = (CellLayout) mLauncher.getWorkspace().getPageAt(
                    mLauncher.getWorkspace().getCurrentPage());
            container = Favorites.CONTAINER_DESKTOP;
        }
        if (target == null) return;
        int[] targetPos = locationInDragLayer(target);
        int[] cell = target.pointToCell((int) x - targetPos[0], (int) y - targetPos[1]);
        View occupant = target.getChildAt(cell[0], cell[1]);
        int screenId = container == Favorites.CONTAINER_HOTSEAT ? cell[0]
                : mLauncher.getWorkspace().getScreenIdForPageIndex(
                        mLauncher.getWorkspace().getCurrentPage());
        if (occupant != null && occupant != mDragSource) {
            // On an icon the two make a folder; on a folder the icon goes in.
            if (!mLauncher.getWorkspace().createUserFolderIfNecessary(mDragSource, container,
                    target, cell, screenId)) {
                mLauncher.getWorkspace().addToExistingFolderIfNecessary(mDragSource, target, cell);
            }
            return;
        }
        ((ViewGroup) mDragSource.getParent()).removeView(mDragSource);
        target.addViewToCellLayout(mDragSource, -1, mDragInfo.id,
                new CellLayout.LayoutParams(cell[0], cell[1], mDragInfo.spanX, mDragInfo.spanY), true);
        mLauncher.getModelWriter().moveItemInDatabase(mDragInfo, container, screenId, cell[0], cell[1]);
    }

    private void endDrag() {
        mLauncher.getDragLayer().removeView(mDragView);
        mDragSource.setVisibility(View.VISIBLE);
        mDragView = null;
        mDragSource = null;
        mDragInfo = null;
    }

    private int[] locationInDragLayer(View v) {
        int[] viewPos = new int[2];
        int[] layerPos = new int[2];
        v.getLocationInWindow(viewPos);
        mLauncher.getDragLayer().getLocationInWindow(layerPos);
        return new int[]{viewPos[0] - layerPos[0], viewPos[1] - layerPos[1]};
    }
}
