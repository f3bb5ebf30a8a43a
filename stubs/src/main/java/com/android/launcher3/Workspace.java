// Stand-in for AOSP Launcher3 com.android.launcher3.Workspace: the home screen pages, one CellLayout per screen id.
package com.android.launcher3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.folder.BaseFolderIcon;
import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.model.data.WorkspaceItemInfo;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.dragndrop.DragController;
import com.android.launcher3.dragndrop.DragOptions;
import com.android.launcher3.dragndrop.DraggableView;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.pageindicators.PageIndicator;
import com.android.launcher3.util.IntSet;
import com.android.launcher3.popup.PopupContainerWithArrow;
import com.taltato.launcher.DragScrollerPagedView;

import java.util.ArrayList;

import overlay.OverlayCallbacks;

public class Workspace<T extends View & PageIndicator> extends DragScrollerPagedView<T>
        implements DropTarget, DragSource, DragController.DragListener {

    /** Screen ids in page order. */
    protected final ArrayList<Integer> mScreenOrder = new ArrayList<>();
    private OverlayCallbacks.OverlayGestureController mOverlay;
    private boolean mOverlayTouch;
    private float mOverlayDownX;
    /** A page added at the end while a drag runs, so an item can go to a new page. */
    private int mExtraEmptyScreenId = -1;
    private boolean mDeferRemoveExtraEmptyScreen;

    private WorkspaceStateTransitionAnimation mStateTransitionAnimation;

    public WorkspaceStateTransitionAnimation getStateTransitionAnimation() {
        if (mStateTransitionAnimation == null) {
            mStateTransitionAnimation = new WorkspaceStateTransitionAnimation(Launcher.getLauncher(getContext()));
        }
        return mStateTransitionAnimation;
    }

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

    /** The page shown beside this one (two-panel screens); none here, one page shows at a time. */
    public CellLayout getScreenPair(CellLayout cellLayout) {
        return null;
    }

    public CellLayout getScreenWithId(int screenId) {
        int index = mScreenOrder.indexOf(screenId);
        return index < 0 ? null : (CellLayout) getChildAt(index);
    }

    /** The screen ids of the pages, in page order. */
    public com.android.launcher3.util.IntArray getScreenOrder() {
        com.android.launcher3.util.IntArray order = new com.android.launcher3.util.IntArray(mScreenOrder.size());
        for (int screenId : mScreenOrder) order.add(screenId);
        return order;
    }

    public int getPageIndexForScreenId(int screenId) {
        return mScreenOrder.indexOf(screenId);
    }

    public int getScreenIdForPageIndex(int index) {
        return index >= 0 && index < mScreenOrder.size() ? mScreenOrder.get(index) : -1;
    }

    /** The view of the item with this id on the pages or the dock, or null. */
    public View getViewByItemId(int itemId) {
        return getFirstMatch((info, view) -> info.id == itemId);
    }

    /** The first item view on the pages or the dock that the operator accepts, or null. */
    public View getFirstMatch(com.android.launcher3.util.LauncherBindableItemsContainer.ItemOperator operator) {
        ArrayList<ViewGroup> layouts = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) layouts.add((ViewGroup) getChildAt(i));
        layouts.add(getLauncher().getHotseat());
        for (ViewGroup layout : layouts) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child.getTag() instanceof ItemInfo && operator.evaluate((ItemInfo) child.getTag(), child)) {
                    return child;
                }
            }
        }
        return null;
    }

    /** The screen id of the page in view. */
    public IntSet getCurrentPageScreenIds() {
        return IntSet.wrap(getScreenIdForPageIndex(mCurrentPage));
    }

    /** Removes the pages left empty (the first page always stays). */
    public void stripEmptyScreens() {
        for (int i = getChildCount() - 1; i > 0; i--) {
            if (((ViewGroup) getChildAt(i)).getChildCount() == 0) {
                mScreenOrder.remove(i);
                removeViewAt(i);
            }
        }
        if (mCurrentPage >= getPageCount()) snapToPage(getPageCount() - 1);
    }

    public void removeAllWorkspaceScreens() {
        removeAllViews();
        mScreenOrder.clear();
        mCurrentPage = 0;
    }

    /** Dropping an icon on another icon makes a folder of both in its cells, with the folder icon's create animation. */
    public boolean createUserFolderIfNecessary(View newView, int container, CellLayout target,
            int[] targetCell, int screenId, DragObject d) {
        View v = target.getChildAt(targetCell[0], targetCell[1]);
        if (v == null || v == newView || !(v.getTag() instanceof WorkspaceItemInfo)
                || !(newView.getTag() instanceof WorkspaceItemInfo)) {
            return false;
        }
        target.removeView(v);
        if (newView.getParent() != null) ((ViewGroup) newView.getParent()).removeView(newView);
        WorkspaceItemInfo destInfo = (WorkspaceItemInfo) v.getTag();
        BaseFolderIcon folder = Launcher.getLauncher(getContext()).addFolder(target, container,
                screenId, targetCell[0], targetCell[1], destInfo.spanX, destInfo.spanY);
        folder.performCreateAnimation(destInfo, v, (WorkspaceItemInfo) newView.getTag(), d, null, 1f);
        return true;
    }

    private float[] mSavedTransform;

    /** Puts the workspace at rest (no scale, no shift) until resetTransitionTransform. */
    public void setFinalTransitionTransform() {
        mSavedTransform = new float[]{getScaleX(), getScaleY(), getTranslationY()};
        setScaleX(1f);
        setScaleY(1f);
        setTranslationY(0f);
    }

    public void resetTransitionTransform() {
        if (mSavedTransform == null) return;
        setScaleX(mSavedTransform[0]);
        setScaleY(mSavedTransform[1]);
        setTranslationY(mSavedTransform[2]);
        mSavedTransform = null;
    }

    /** Dropping an icon on a folder adds it to the folder. */
    public boolean addToExistingFolderIfNecessary(View newView, CellLayout target, int[] targetCell) {
        View v = target.getChildAt(targetCell[0], targetCell[1]);
        if (!(v instanceof BaseFolderIcon) || !(newView.getTag() instanceof WorkspaceItemInfo)) {
            return false;
        }
        if (newView.getParent() != null) ((ViewGroup) newView.getParent()).removeView(newView);
        ((BaseFolderIcon) v).getFolder().addFolderContent((WorkspaceItemInfo) newView.getTag());
        return true;
    }

    private Launcher getLauncher() {
        return Launcher.getLauncher(getContext());
    }

    /** A second finger scrolls the pages during a drag while the home screen shows. */
    @Override
    public boolean enableScroller() {
        return getVisibility() == VISIBLE;
    }

    /** Lifts the item's view: a picture of it follows the finger until it is dropped. */
    public void startDrag(View child, ItemInfo info, DragOptions options) {
        if (child.getWidth() == 0 || child.getHeight() == 0) return;
        if (options.preDragCondition == null && !options.isAccessibleDrag
                && info.id != ItemInfo.NO_ID) {
            // The long press also opens the item's popup; the drag waits until the finger moves.
            PopupContainerWithArrow<?> popup = getLauncher().showItemPopup(child);
            if (popup != null) options.preDragCondition = popup.createPreDragCondition(true);
        }
        // This launcher's preview: the view without its label.
        android.graphics.drawable.Drawable preview =
                new com.taltato.launcher.graphics.BubbleTextDragPreviewProvider(child).createDrawable();
        int[] pos = locationInDragLayer(child);
        child.setVisibility(INVISIBLE);
        getLauncher().getDragController().startDrag(preview,
                null, child instanceof DraggableView ? (DraggableView) child : null, pos[0], pos[1],
                this, info, null, 1f, 1f, options);
    }

    private int[] locationInDragLayer(View v) {
        int[] viewPos = new int[2];
        int[] layerPos = new int[2];
        v.getLocationInWindow(viewPos);
        getLauncher().getDragLayer().getLocationInWindow(layerPos);
        return new int[]{viewPos[0] - layerPos[0], viewPos[1] - layerPos[1]};
    }

    @Override
    public void onDragStart(DragObject dragObject, DragOptions options) {
        int last = getScreenIdForPageIndex(getPageCount() - 1);
        CellLayout lastPage = getScreenWithId(last);
        if (lastPage != null && lastPage.getChildCount() > 0) {
            mExtraEmptyScreenId = last + 1;
            insertNewWorkspaceScreen(mExtraEmptyScreenId);
        }
    }

    @Override
    public void onDragEnd() {
        if (!mDeferRemoveExtraEmptyScreen) removeExtraEmptyScreen();
    }

    /** This launcher's addition: while deferred, the end of a drag keeps the extra empty page. */
    public void setDeferRemoveExtraEmptyScreen(boolean defer) {
        mDeferRemoveExtraEmptyScreen = defer;
    }

    /** Removes the extra empty page the drag added (and pages left empty), when the launcher is in the state. */
    public void removeExtraEmptyScreenInCertainState(LauncherState state) {
        if (getLauncher().isInState(state)) removeExtraEmptyScreen();
    }

    private void removeExtraEmptyScreen() {
        CellLayout extra = getScreenWithId(mExtraEmptyScreenId);
        if (extra != null && extra.getChildCount() == 0) {
            int index = getPageIndexForScreenId(mExtraEmptyScreenId);
            mScreenOrder.remove(index);
            removeViewAt(index);
            if (mCurrentPage >= getPageCount()) snapToPage(getPageCount() - 1);
        }
        mExtraEmptyScreenId = -1;
        // As the drag ends, the pages it left empty go too.
        stripEmptyScreens();
    }

    @Override
    public boolean isDropEnabled() {
        return isShown();
    }

    /** The home screen takes drops anywhere: the pages above the dock, the dock below. */
    @Override
    public void getHitRectRelativeToDragLayer(Rect outRect) {
        View dragLayer = getLauncher().getDragLayer();
        outRect.set(0, 0, dragLayer.getWidth(), dragLayer.getHeight());
    }

    @Override
    public void onDragEnter(DragObject d) { }

    /** Held this long in the zone along a side edge, a dragged item turns the page that way. */
    private static final int EDGE_SCROLL_DELAY = 500;
    private static final int EDGE_SCROLL_ZONE_DP = 20;
    private int mEdgeDirection;
    private final Runnable mEdgeScroll = () -> {
        snapToPage(mCurrentPage + mEdgeDirection);
        mEdgeDirection = 0;
    };

    @Override
    public void onDragOver(DragObject d) {
        int edge = Utilities.dpToPx(EDGE_SCROLL_ZONE_DP);
        int direction = d.x < edge ? -1 : d.x >= getLauncher().getDragLayer().getWidth() - edge ? 1 : 0;
        if (direction == mEdgeDirection) return;
        onDragExit(d);
        mEdgeDirection = direction;
        if (direction != 0) postDelayed(mEdgeScroll, EDGE_SCROLL_DELAY);
    }

    @Override
    public void onDragExit(DragObject d) {
        removeCallbacks(mEdgeScroll);
        mEdgeDirection = 0;
    }

    /** Accepts the drop on an icon's centre, or when the cell under it or one near it is free. */
    @Override
    public boolean acceptDrop(DragObject d) {
        return folderDropTarget(d, dropLayout(d)) != null || findDropCell(d) != null;
    }

    private CellLayout dropLayout(DragObject d) {
        Hotseat hotseat = getLauncher().getHotseat();
        if (d.y >= locationInDragLayer(hotseat)[1]) return hotseat;
        return getScreenWithId(getScreenIdForPageIndex(mCurrentPage));
    }

    /** The cell under the drop point, or the nearest free one; null when the page is full. */
    private int[] findDropCell(DragObject d) {
        CellLayout target = dropLayout(d);
        if (target == null) return null;
        int[] targetPos = locationInDragLayer(target);
        int[] cell = target.pointToCell(d.x - targetPos[0], d.y - targetPos[1]);
        if ((d.dragInfo.spanX > 1 || d.dragInfo.spanY > 1) && d.dragView != null) {
            // A multi-cell item goes where its dragged view is: the cell nearest the view's top left.
            cell = target.pointToCell((int) d.dragView.getTranslationX() - targetPos[0] + target.getCellWidth() / 2,
                    (int) d.dragView.getTranslationY() - targetPos[1] + target.getCellHeight() / 2);
        }
        View ignore = d.originalView;
        return target.findNearestVacantArea(cell[0], cell[1], d.dragInfo.spanX, d.dragInfo.spanY,
                ignore);
    }

    /**
     * The icon under the drop point when the point is near its centre (the middle of all its
     * cells): dropping an icon there makes a folder of the two (or puts the icon in the folder)
     * instead of moving it beside. Other items and other occupants join nothing.
     */
    private View folderDropTarget(DragObject d, CellLayout target) {
        if (target == null) return null;
        int[] targetPos = locationInDragLayer(target);
        int[] cell = target.pointToCell(d.x - targetPos[0], d.y - targetPos[1]);
        View occupant = target.getChildAt(cell[0], cell[1]);
        if (occupant == null || occupant == d.originalView
                || !(d.dragInfo instanceof WorkspaceItemInfo || d.dragInfo instanceof AppInfo)
                || !(occupant.getTag() instanceof WorkspaceItemInfo || occupant instanceof BaseFolderIcon)) {
            return null;
        }
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) occupant.getLayoutParams();
        float centerX = targetPos[0] + target.getPaddingLeft() + (lp.cellX + lp.cellHSpan / 2f) * target.getCellWidth();
        float centerY = targetPos[1] + target.getPaddingTop() + (lp.cellY + lp.cellVSpan / 2f) * target.getCellHeight();
        float maxDistance = 0.55f * getLauncher().getDeviceProfile().iconSizePx;
        return Math.hypot(d.x - centerX, d.y - centerY) <= maxDistance ? occupant : null;
    }

    /** Moves the item into its cell (or a folder) and writes the new position to the database. */
    @Override
    public void onDrop(DragObject d, DragOptions options) {
        CellLayout target = dropLayout(d);
        View view = d.originalView;
        ItemInfo info = d.dragInfo;
        int container = target instanceof Hotseat
                ? Favorites.CONTAINER_HOTSEAT : Favorites.CONTAINER_DESKTOP;
        if (info.id == ItemInfo.NO_ID && (info instanceof WorkspaceItemInfo || info instanceof AppInfo)) {
            // A new item (an app from the drawer, a shortcut out of a popup): a new row and its own
            // icon, then placed as a moved item is; the drawer keeps its icon.
            if (info instanceof AppInfo) info = ((AppInfo) info).makeWorkspaceItem();
            getLauncher().getModelWriter().addItemToDatabase(info, container, 0, 0, 0);
            view = getLauncher().createShortcut((WorkspaceItemInfo) info);
        } else if (info.container > 0 && info instanceof WorkspaceItemInfo) {
            // An icon out of a folder: the launcher's home screen icon, at its item's size.
            view = getLauncher().createShortcut((WorkspaceItemInfo) info);
        }
        View occupant = info instanceof PendingAddItemInfo ? null : folderDropTarget(d, target);
        if (occupant != null) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) occupant.getLayoutParams();
            int[] occupantCell = {lp.cellX, lp.cellY};
            int screenId = container == Favorites.CONTAINER_HOTSEAT ? lp.cellX
                    : getScreenIdForPageIndex(mCurrentPage);
            // On an icon the two make a folder; on a folder the icon goes in.
            if (createUserFolderIfNecessary(view, container, target, occupantCell, screenId, d)
                    || addToExistingFolderIfNecessary(view, target, occupantCell)) {
                return;
            }
        }
        int[] cell = findDropCell(d);
        int screenId = container == Favorites.CONTAINER_HOTSEAT ? cell[0]
                : getScreenIdForPageIndex(mCurrentPage);
        if (info instanceof PendingAddItemInfo) {
            // A widget dragged from the picker: the launcher places it in the cells.
            getLauncher().addPendingItem((PendingAddItemInfo) info, container, screenId, cell,
                    info.spanX, info.spanY);
            return;
        }
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        target.addViewToCellLayout(view, -1, info.id,
                new CellLayout.LayoutParams(cell[0], cell[1], info.spanX, info.spanY), true);
        getLauncher().getModelWriter().moveItemInDatabase(info, container, screenId, cell[0], cell[1]);
        // The label follows where the icon now is (hidden in the dock), as applyFromWorkspaceItem sets it.
        if (view instanceof BubbleTextView) {
            ((BubbleTextView) view).setTextVisibility(((BubbleTextView) view).shouldTextBeVisible());
        } else if (view instanceof BaseFolderIcon) {
            Launcher.applyFolderNameVisibility((BaseFolderIcon) view, info);
        }
        if (screenId == mExtraEmptyScreenId) mExtraEmptyScreenId = -1;
    }

    @Override
    public void onDropCompleted(View target, DragObject d, boolean success) {
        if (d.originalView != null) d.originalView.setVisibility(VISIBLE);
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

    private final java.util.ArrayList<com.android.launcher3.views.BaseDragLayer.TouchCompleteListener>
            mTouchCompleteListeners = new java.util.ArrayList<>();

    /** The listener is told once, when the current gesture on the pages ends. */
    public void setTouchCompleteListener(
            com.android.launcher3.views.BaseDragLayer.TouchCompleteListener listener) {
        if (!mTouchCompleteListeners.contains(listener)) mTouchCompleteListeners.add(listener);
    }

    public void removeTouchCompleteListener(
            com.android.launcher3.views.BaseDragLayer.TouchCompleteListener listener) {
        mTouchCompleteListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        com.android.launcher3.views.BaseDragLayer.notifyTouchComplete(ev, mTouchCompleteListeners);
        return handled;
    }

    /** The size in pixels the item's span takes on a page. */
    public int[] estimateItemSize(ItemInfo itemInfo) {
        CellLayout page = getScreenWithId(getScreenIdForPageIndex(mCurrentPage));
        int cellW = page == null ? 0 : page.getCellWidth();
        int cellH = page == null ? 0 : page.getCellHeight();
        return new int[]{Math.max(1, itemInfo.spanX) * cellW, Math.max(1, itemInfo.spanY) * cellH};
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateWallpaperOffset();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateWallpaperOffset();
    }

    /** The wallpaper follows the pages' scroll while wallpaper scrolling is on, else it stays centred. */
    private void updateWallpaperOffset() {
        if (getWindowToken() == null) return;
        int range = (getPageCount() - 1) * (getWidth() + getPageSpacing());
        float x = !wallpaper.ScrollableWallpaperHelper.isEnabled(getContext()) ? 0.5f
                : range <= 0 ? 0f : Utilities.boundToRange(getScrollX() / (float) range, 0f, 1f);
        android.app.WallpaperManager.getInstance(getContext()).setWallpaperOffsets(getWindowToken(), x, 0.5f);
    }

    /** The pages the wallpaper spans: every page while it scrolls with them, else one. */
    public int getNumPagesForWallpaperParallax() {
        return wallpaper.ScrollableWallpaperHelper.isEnabled(getContext()) ? Math.max(1, getPageCount()) : 1;
    }

    /** The wallpaper's x offset (0 to 1) for the page shown: the page's share of the scroll range. */
    public float getWallpaperOffsetForCenterPage() {
        return getPageCount() <= 1 ? 0f : (float) getCurrentPage() / (getPageCount() - 1);
    }
}
