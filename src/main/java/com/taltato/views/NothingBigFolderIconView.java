/*
 * Renders a folder as a large workspace icon: a square background holding up to three full-size
 * app previews in a 2x2 grid, whose fourth slot carries a 2x2 grid of four small previews, plus
 * the folder name. onFinishInflate builds the preview views; setCellSize and then setPadding size
 * the background and place each preview through getBigAppBounds and getSmallAppBounds. bindFolder
 * attaches a FolderInfo and a Folder panel, and each add, remove or change that the FolderInfo
 * reports through its listener calls refreshPreviews to fill the previews from the folder
 * contents. Drops go through onDrop, which appends the item and flies the drag view to the slot
 * the new item lands in.
 */
package com.taltato.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import launcher.ui.util.DisplayUtils;
import launcher.ui.util.FolderIconAnimator;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DropTarget;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAnimUtils;
import com.android.launcher3.LauncherState;
import com.android.launcher3.Reorderable;
import com.android.launcher3.Utilities;
import com.android.launcher3.dot.FolderDotInfo;
import com.android.launcher3.dragndrop.BaseItemDragListener;
import com.android.launcher3.dragndrop.DragLayer;
import com.android.launcher3.dragndrop.DragView;
import com.android.launcher3.dragndrop.DraggableView;
import com.android.launcher3.folder.Folder;
import com.android.launcher3.icons.GraphicsUtils;
import com.android.launcher3.icons.IconCache;
import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.model.data.FolderInfo;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.model.data.WorkspaceItemInfo;
import com.android.launcher3.touch.ItemClickHandler;
import com.android.launcher3.touch.ItemLongClickListener;
import com.android.launcher3.util.Executors;
import com.taltato.launcher.NTLauncher;
import com.taltato.launcher.R;
import com.taltato.launcher.FolderIconStyles;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class NothingBigFolderIconView extends RelativeLayout implements DraggableView, FolderInfo.FolderListener, Reorderable {
    private FolderInfo folderInfo;
    protected final NTLauncher launcher;
    private NothingCircleView backgroundView;
    private RelativeLayout contentLayout;
    /**
     * Exactly three full-size preview views, created in onFinishInflate and used for contents 0 to
     * 2.
     */
    private ArrayList<BubbleTextView> bigAppViews;
    /**
     * Four small preview views for contents 3 to 6; items past index 6 have no preview.
     */
    private ArrayList<BubbleTextView> smallAppViews;
    private BubbleTextView nameTextView;
    private LayoutParams backgroundLayoutParams;
    private LayoutParams nameLayoutParams;
    /**
     * Set by setCellSize and read by setSomeValue, so they must be set before setPadding runs.
     */
    private int cellWidth;
    private int cellHeight;
    private int backgroundLeftMargin;
    private int backgroundTopMargin;
    private int nameTopMargin;
    private Context context;
    private int iconSize;
    private int smallIconSize;
    private int iconPadding;
    /**
     * Factor applied to cellWidth to get the horizontal space the big icon spans.
     */
    private int cellWidthRatio;
    private int bigIconPaddingX;
    private Folder folder;
    /**
     * View whose long press started the last drag: this icon by default, or the big preview that
     * was pressed.
     */
    private View longClickView;
    /**
     * Side of the square background in pixels, computed in setSomeValue; it stays zero until
     * setPadding runs, and bounds computed before that use zero.
     */
    private int backgroundSize;
    private int spacing;
    /**
     * spacing separates big previews; gap separates small previews.
     */
    private int gap;
    private FolderIconAnimator folderAnimator;
    /**
     * Reorder offsets are kept apart and summed in updateTranslation, so setting one does not wipe
     * out the other.
     */
    private final PointF bounceOffset = new PointF(0.0F, 0.0F);
    private final PointF previewOffset = new PointF(0.0F, 0.0F);
    private float bounceScale = 1.0F;

    public NothingBigFolderIconView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.launcher = NTLauncher.getLauncher();
        this.iconSize = launcher.getDeviceProfile().iconSizePx;
        // Small previews are 41% of the launcher icon size, truncated; e.g. 100 px gives 41 px.
        this.smallIconSize = (int)((float)this.iconSize * 0.41F);
        this.iconPadding = NTLauncher.getLauncher().getDeviceProfile().iconDrawablePaddingPx;
        this.cellWidthRatio = NTLauncher.getLauncher().getDeviceProfile().inv.bigCellWidthRatio;
        this.bigIconPaddingX = NTLauncher.getLauncher().getDeviceProfile().inv.bigIconPaddingXPx;
        this.longClickView = this;
        float dpPadding;
        // The 4_by_5 grid gets tighter big spacing (8dp) and a wider small gap (5dp) than the
        // other grids (10dp and 4dp).
        if (InvariantDeviceProfile.getCurrentGridName(this.context).equals("4_by_5")) {
            this.spacing = DisplayUtils.dpToPx(8.0F);
            dpPadding = 5.0F;
        } else {
            this.spacing = DisplayUtils.dpToPx(10.0F);
            dpPadding = 4.0F;
        }

        this.gap = DisplayUtils.dpToPx(dpPadding);
    }

    private void animateDropToFolder(WorkspaceItemInfo itemInfo, final DropTarget.DragObject dragObject, Rect rect, float scaleDragView, int position, boolean shouldApplyOffsetStart) {
        // Folder contents are single-cell, so any span the dragged item carried is reset to 1x1
        // before it is added.
        itemInfo.spanX = 1;
        itemInfo.spanY = 1;
        itemInfo.minSpanX = 1;
        itemInfo.minSpanY = 1;
        ((FolderInfo)this.folderInfo).add(itemInfo, ((FolderInfo)folderInfo).contents.size(), false);
        final DragView dragView = dragObject.dragView;
        if (dragView != null) {
            final DragLayer dragLayerx = NTLauncher.getLauncher().getDragLayer();

            Rect toRect;
            BubbleTextView anchorView;
            Rect fromRect;
            ArrayList bigList;
            int contentSize;
            label37: {
                fromRect = new Rect();
                dragLayerx.getViewRectRelativeToSelf(dragView, fromRect);
                // Target and anchor depend on the size after the add: e.g. 3 items plus the drop
                // gives 4, so the target is small slot 0 (4 - 3 - 1).
                toRect = this.getToRectAfterAddNewItem();
                contentSize = this.folderInfo.contents.size();
                // With 1 to 3 items the new one occupies big preview contentSize - 1.
                if (contentSize <= 3) {
                    bigList = this.getBigAppList();
                    anchorView = (BubbleTextView)bigList.get(contentSize - 1);
                } else {
                    // With 4 to 7 items it occupies small preview contentSize - 4; beyond 7 it has
                    // no preview, so there is no anchor view to hide.
                    if (contentSize <= 7) {
                        ArrayList small = this.getSmallAppList();
                        anchorView = (BubbleTextView)small.get(contentSize - 3 - 1);
                        break label37;
                    }

                    anchorView = null;
                }
            }

            AnimatorSet set = folderAnimator.createDropAnimator(dragView, fromRect, toRect, contentSize);
            final BubbleTextView finalAnchorView = anchorView;
            // 添加动画监听器
            set.addListener(new AnimatorListenerAdapter() {
                // Set on cancel so the end callback, which Android also delivers after a cancel,
                // does not remove the drop view a second time.
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    cancelled = true;
                    // The drop is completed even when interrupted, so the drag layer does not keep
                    // holding the drag view.
                    dragLayerx.removeDropViewAndCompleteDrop(dragView);
                    // show the anchor view again
                    if (finalAnchorView != null) {
                        finalAnchorView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (cancelled) {
                        return;
                    }
                    // remove the drop view from the drag layer
                    dragLayerx.removeDropViewAndCompleteDrop(dragView);
                    // show the anchor view again
                    if (finalAnchorView != null) {
                        finalAnchorView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // hide the anchor view while the drop view flies in
                    if (finalAnchorView != null) {
                        // Hidden during the flight so the slot does not show the new icon twice;
                        // both finish paths make it visible again.
                        finalAnchorView.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // 运行动画
            set.start();
        }
    }

    /**
     * Binds the preview views to the folder contents on the calling thread, then reloads each
     * bound item's title and icon from the icon cache on the model thread and reapplies them on
     * the main thread.
     */
    private void refreshPreviews() {
        // A null title shows the no_name string resource instead of an empty label.
        if (this.folderInfo.title == null) {
            this.nameTextView.setText(R.string.no_name);
        } else {
            this.nameTextView.setText(this.folderInfo.title);
        }

        int smallAppSize = this.folderInfo.contents.size();

        int i;
        // Up to three items: only big previews are used, one per item, and every small preview is
        // hidden.
        if (smallAppSize <= 3) {
            for(i = 0; i < this.bigAppViews.size(); ++i) {
                BubbleTextView bigFolderMaskView = (BubbleTextView)this.bigAppViews.get(i);
                if (i < smallAppSize) {
                    bigFolderMaskView.applyFromWorkspaceItem((WorkspaceItemInfo)this.folderInfo.contents.get(i));
                    ((BubbleTextView)this.bigAppViews.get(i)).setVisibility(0);
                } else {
                    bigFolderMaskView.setVisibility(GONE);
                }
            }

            for(i = 0; i < this.smallAppViews.size(); ++i) {
                ((BubbleTextView)this.smallAppViews.get(i)).setVisibility(GONE);
            }
        } else {
            // Four or more items: big previews take items 0 to 2 and small previews items 3 to 6;
            // e.g. with 5 items small previews 0 and 1 show items 3 and 4 and the other two are
            // hidden.
            for(i = 0; i < this.bigAppViews.size(); ++i) {
                BubbleTextView bigAppView = (BubbleTextView)this.bigAppViews.get(i);
                if (i < 3) {
                    bigAppView.applyFromWorkspaceItem((WorkspaceItemInfo)this.folderInfo.contents.get(i));
                    ((BubbleTextView)this.bigAppViews.get(i)).setVisibility(0);
                } else {
                    bigAppView.setVisibility(GONE);
                }
            }

            for(i = 0; i < this.smallAppViews.size(); ++i) {
                int contentIndex = i + 3;
                if (contentIndex < smallAppSize) {
                    ((BubbleTextView)this.smallAppViews.get(i)).applyFromWorkspaceItem((WorkspaceItemInfo)this.folderInfo.contents.get(contentIndex));
                    ((BubbleTextView)this.smallAppViews.get(i)).setVisibility(0);
                } else {
                    ((BubbleTextView)this.smallAppViews.get(i)).setVisibility(GONE);
                }
            }
        }

        Executors.MODEL_EXECUTOR.execute(() -> {
            IconCache iconCache = NTLauncher.getLauncher().getIconCache();

            for(int index = 0; index < NothingBigFolderIconView.this.bigAppViews.size(); ++index) {
                final BubbleTextView bigAppView = (BubbleTextView)NothingBigFolderIconView.this.bigAppViews.get(index);
                // Views whose tag does not hold a WorkspaceItemInfo are skipped.
                if (bigAppView.getTag() != null && bigAppView.getTag() instanceof WorkspaceItemInfo) {
                    final WorkspaceItemInfo itemInfo = (WorkspaceItemInfo)bigAppView.getTag();
                    // Items with itemType 6 are not reloaded from the cache, only reapplied.
                    if (itemInfo.itemType != 6) {
                        iconCache.getTitleAndIcon(itemInfo, false);
                    }

                    // View updates go back to the main thread, and the tag is read again there, so
                    // whatever item the view holds at that moment is applied.
                    Executors.MAIN_EXECUTOR.execute(() -> {
                        bigAppView.applyFromWorkspaceItem((WorkspaceItemInfo)bigAppView.getTag());
                    });
                }
            }

            for(int index = 0; index < NothingBigFolderIconView.this.smallAppViews.size(); ++index) {
                final BubbleTextView smallAppView = (BubbleTextView)NothingBigFolderIconView.this.smallAppViews.get(index);
                if (smallAppView.getTag() != null && smallAppView.getTag() instanceof WorkspaceItemInfo) {
                    final WorkspaceItemInfo itemInfo = (WorkspaceItemInfo)smallAppView.getTag();
                    if (itemInfo.itemType != 6) {
                        iconCache.getTitleAndIcon(itemInfo, false);
                    }

                    Executors.MAIN_EXECUTOR.execute(() -> {
                        smallAppView.applyFromWorkspaceItem((WorkspaceItemInfo)smallAppView.getTag());
                    });
                }
            }

        });
    }

    /**
     * Translation is the sum of both reorder offsets, e.g. bounce (4, 0) plus preview (0, -6)
     * gives (4, -6).
     */
    private void updateTranslation() {
        super.setTranslationX(this.bounceOffset.x + this.previewOffset.x);
        super.setTranslationY(this.bounceOffset.y + this.previewOffset.y);
    }

    /**
     * Must run after the new item is added, since the slot is chosen from the current content
     * count. Slot bounds are scaled by the workspace scale of the current launcher state, then
     * moved into screen coordinates by the content layout's global visible rect.
     */
    private Rect getToRectAfterAddNewItem() {
        float scale = ((LauncherState)NTLauncher.getLauncher().getStateManager().getState()).getWorkspaceScaleAndTranslation(NTLauncher.getLauncher()).scale;
        Rect rect = new Rect();
        this.contentLayout.getGlobalVisibleRect(rect);
        Rect toRect = new Rect();
        int contentSize = this.folderInfo.contents.size();
        if (contentSize <= 3) {
            toRect = this.getBigAppBounds(contentSize - 1, scale);
        } else if (contentSize <= 7) {
            toRect = this.getSmallAppBounds(contentSize - 3 - 1, scale);
        } else {
            // More than seven items: the target is an unscaled icon-sized square centred in the
            // content layout.
            toRect.left = (rect.width() - this.iconSize) / 2;
            toRect.top = (rect.height() - this.iconSize) / 2;
            toRect.right = toRect.left + this.iconSize;
            toRect.bottom = toRect.top + this.iconSize;
        }

        toRect.offset(rect.left, rect.top);
        return toRect;
    }

    /**
     * Places big preview number 0, 1 or 2 in a 2x2 grid, with number % 2 picking the column and
     * number / 2 the row, and the origin centring two icons plus spacing in the background.
     * Example with backgroundSize 250, iconSize 100, spacing 10, left margin 20, top margin 30,
     * scale 1: origin (40, 50), number 0 spans (40, 50)-(140, 150), number 1 starts at x 150,
     * number 2 at y 160.
     */
    public Rect getBigAppBounds(int number, float scale) {
        Rect rect = new Rect();
        int left = (this.backgroundSize - this.iconSize * 2 - this.spacing) / 2 + this.backgroundLeftMargin;
        // The top origin equals the left origin with the left margin swapped for the top margin.
        int top = left + this.backgroundTopMargin - this.backgroundLeftMargin;
        float outIconSize = (float)this.iconSize * scale;
        float outSpacing = (float)this.spacing * scale;
        // The origin is truncated to whole pixels after scaling, before the scaled step is added.
        rect.left = (int)((float)((int)((float)left * scale)) + (float)(number % 2) * (outIconSize + outSpacing));
        rect.top = (int)((float)((int)((float)top * scale)) + (float)(number / 2) * (outIconSize + outSpacing));
        rect.right = (int)((float)rect.left + outIconSize);
        rect.bottom = (int)((float)rect.top + outIconSize);
        return rect;
    }

    /**
     * Must be called before setPadding, whose size calculation reads these values.
     */
    public void setCellSize(int width, int height) {
        this.cellWidth = width;
        this.cellHeight = height;
    }

    /**
     * Converts the dragged item to a WorkspaceItemInfo: an AppInfo gets a new workspace item,
     * items from a BaseItemDragListener and predicted items are copied, and anything else must
     * already be a WorkspaceItemInfo and is used as is.
     */
    public void onDrop(DropTarget.DragObject dragObject, boolean fromDeleteDropTarget) {
        WorkspaceItemInfo info;
        if (dragObject.dragInfo instanceof AppInfo) {
            AppInfo appInfo = (AppInfo)dragObject.dragInfo;
            info = appInfo.makeWorkspaceItem();
        } else if (dragObject.dragSource instanceof BaseItemDragListener) {
            info = new WorkspaceItemInfo((WorkspaceItemInfo)dragObject.dragInfo);
        } else if (dragObject.dragInfo.isPredictedItem()) {
            info = new WorkspaceItemInfo((WorkspaceItemInfo)dragObject.dragInfo);
        } else {
            info = (WorkspaceItemInfo) dragObject.dragInfo;
        }
        // The folder panel is told about the drop before the item is added and animated.
        folder.notifyDrop();
        this.animateDropToFolder(info, dragObject, null, 1.0F, fromDeleteDropTarget ? info.rank : folderInfo.contents.size(), fromDeleteDropTarget);
    }

    /**
     * Clears the FolderInfo's listeners, inflates a fresh Folder panel for it, builds the animator
     * and previews, and registers this view as a listener only after that first refresh.
     */
    public void bindFolder(FolderInfo folderInfo) {
        this.folderInfo = folderInfo;
        // Removes every listener already on the FolderInfo, not just ones from this view.
        this.folderInfo.removeAllListener();
        this.folder = (Folder)LayoutInflater.from(this.context).inflate(R.layout.user_folder_icon_normalized, null);
        this.folder.setBigFolderIcon(this);
        this.folder.bind(folderInfo);
        this.folderAnimator = new FolderIconAnimator(this.folder, null, this, LauncherAnimUtils.SCALE_PROPERTY);
        this.refreshPreviews();
        this.setTag(folderInfo);
        this.setOnClickListener(ItemClickHandler.INSTANCE);
        this.folderInfo.addListener(this);
    }

    public void addItem(WorkspaceItemInfo itemInfo) {
        ((FolderInfo) this.folderInfo).add(itemInfo, true);
    }

    /**
     * Adds itemInfo at once, plays the add animation on this icon, then adds dropItemInfo through
     * the drop flight, so two items join the folder.
     */
    public void addItemAndAnimate(WorkspaceItemInfo itemInfo, View dropView, final WorkspaceItemInfo dropItemInfo, final DropTarget.DragObject dragObject, final Rect rect, final float scaleDragView) {
        ((FolderInfo) this.folderInfo).add(itemInfo, false);
        AnimatorSet addAnimator = this.folderAnimator.createAddAnimator(this);
        addAnimator.start();
        this.animateDropToFolder(dropItemInfo, dragObject, rect, scaleDragView, 1, false);
    }

    /**
     * Plays the finish animation and runs runnable exactly once, whether the animation ends or is
     * cancelled.
     */
    public void runOnAnimationEnd(final Runnable runnable) {
        AnimatorSet animatorSet = this.folderAnimator.createFinishAnimator(this);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // Guards against a second run, since a cancelled Android animator also reports its
            // end.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
                runnable.run();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (cancelled) {
                    return;
                }
                runnable.run();
            }
        });
        // 运行动画
        animatorSet.start();
    }

    public void setTitleText(String title) {
        this.nameTextView.setText(title);
    }


    /**
     * Rebinds the current FolderInfo through bindFolder, which inflates a new Folder panel.
     */
    public void bindFiltered(Predicate<WorkspaceItemInfo> predicate) {
        bindFolder(this.folderInfo);
    }

    public void setHighlighted(boolean isHighlighted) {
    }

    /**
     * Accepts items whose itemType is 0, 1 or 6, never the folder itself, and only while its panel
     * is closed; bindFolder must have run because folder is read.
     */
    public boolean canAcceptItem(ItemInfo itemInfo) {
        return (itemInfo.itemType == 0
                || itemInfo.itemType == 1
                || itemInfo.itemType == 6) && itemInfo != folderInfo && !folder.isOpen();
    }

    // Small icons sit in a 2x2 grid centred on the fourth big icon slot.
    public Rect getSmallAppBounds(int number, float scale) {
        // width and height hold the same grid origin as left and top in getBigAppBounds.
        Rect padding = new Rect();
        int width = (this.backgroundSize - this.iconSize * 2 - this.spacing) / 2 + this.backgroundLeftMargin;
        int height = width + this.backgroundTopMargin - this.backgroundLeftMargin;
        // Top-left of a small icon centred in the fourth big slot, e.g. origin (40, 50), iconSize
        // 100, spacing 10 and smallIconSize 41 give (180, 190) for a slot centred at (200, 210).
        int iconCenterX = width + this.iconSize + this.spacing + this.iconSize / 2 - this.smallIconSize / 2;
        int iconCenterY = height + this.iconSize + this.spacing + this.iconSize / 2 - this.smallIconSize / 2;
        int scaleIconCenterX = (int)((float)iconCenterX * scale);
        int scaleIconCenterY = (int)((float)iconCenterY * scale);
        float scaleIconSize = (float)this.smallIconSize * scale;
        float scaleGap = (float)this.gap * scale;
        float scaleIconSizeMinus;
        float scaleGapMinus;
        // Each icon is shifted half an icon plus half the gap from that centred spot, leaving one
        // gap between neighbours: with gap 10, number 0 spans x 154 to 195 and number 1 starts at
        // 205.
        if (number == 0) {
            scaleIconSizeMinus = scaleIconSize / 2.0F;
            scaleGapMinus = scaleGap / 2.0F;
            padding.left = (int)((float)scaleIconCenterX - scaleIconSizeMinus - scaleGapMinus);
            padding.top = (int)((float)scaleIconCenterY - scaleIconSizeMinus - scaleGapMinus);
        } else if (number == 1) {
            scaleIconSizeMinus = scaleIconSize / 2.0F;
            scaleGapMinus = scaleGap / 2.0F;
            padding.left = (int)((float)scaleIconCenterX + scaleIconSizeMinus + scaleGapMinus);
            padding.top = (int)((float)scaleIconCenterY - scaleIconSizeMinus - scaleGapMinus);
        } else if (number == 2) {
            scaleIconSizeMinus = scaleIconSize / 2.0F;
            scaleGapMinus = scaleGap / 2.0F;
            padding.left = (int)((float)scaleIconCenterX - scaleIconSizeMinus - scaleGapMinus);
            padding.top = (int)((float)scaleIconCenterY + scaleIconSizeMinus + scaleGapMinus);
        } else {
            scaleIconSizeMinus = scaleIconSize / 2.0F;
            scaleGapMinus = scaleGap / 2.0F;
            padding.left = (int)((float)scaleIconCenterX + scaleIconSizeMinus + scaleGapMinus);
            padding.top = (int)((float)scaleIconCenterY + scaleIconSizeMinus + scaleGapMinus);
        }

        padding.right = (int)((float)padding.left + scaleIconSize);
        padding.bottom = (int)((float)padding.top + scaleIconSize);
        return padding;
    }

    /**
     * Like bindFolder, but the new Folder panel is neither linked to this icon nor bound to the
     * FolderInfo.
     */
    public void bindFolderWithoutIcon(FolderInfo folderInfo) {
        this.folderInfo = folderInfo;
        this.folderInfo.removeAllListener();
        this.folder = (Folder)LayoutInflater.from(this.context).inflate(R.layout.user_folder_icon_normalized, null);
        this.folderAnimator = new FolderIconAnimator(this.folder, null, this, LauncherAnimUtils.SCALE_PROPERTY);
        this.refreshPreviews();
        this.setTag(folderInfo);
        this.setOnClickListener(ItemClickHandler.INSTANCE);
        this.folderInfo.addListener(this);
    }

    public void showSelected(ItemInfo itemInfo) {
        // Highlights the background only for items canAcceptItem allows; otherwise the state is
        // left as it was.
        if (this.canAcceptItem(itemInfo)) {
            this.backgroundView.setState(NothingCircleView.State.SELECTED);
        }
    }

    public void clearSelection() {
        this.backgroundView.setState(NothingCircleView.State.NORMAL);
    }

    /**
     * Detaches this view and its folder panel from the FolderInfo, so later changes no longer
     * refresh the previews.
     */
    public void unbind() {
        this.folderInfo.removeListener(this);
        this.folderInfo.removeListener((FolderInfo.FolderListener)this.folder);
    }

    /**
     * Makes getRealLongClickItem report this icon again instead of the last long-pressed preview.
     */
    public void resetLongClickView() {
        this.longClickView = this;
    }


    public float getBackgroundSize() {
        return (float)this.backgroundSize;
    }

    public View getBackgroundView() {
        return this.backgroundView;
    }

    public ArrayList<BubbleTextView> getBigAppList() {
        return this.bigAppViews;
    }

    public Rect getCellSize() {
        return new Rect(0, 0, this.cellWidth, this.cellHeight);
    }

    public Folder getFolder() {
        return this.folder;
    }

    public FolderInfo getFolderInfo() {
        return (FolderInfo)this.folderInfo;
    }

    public BubbleTextView getNameTextView() {
        return this.nameTextView;
    }

    public View getRealLongClickItem() {
        return this.longClickView;
    }

    @Override
    public void getReorderBounceOffset(PointF pointF) {
        pointF.set(this.bounceOffset);
    }

    @Override
    public float getReorderBounceScale() {
        return this.bounceScale;
    }

    @Override
    public void getReorderPreviewOffset(PointF pointF) {
        pointF.set(this.previewOffset);
    }

    public ArrayList<BubbleTextView> getSmallAppList() {
        return this.smallAppViews;
    }

    /**
     * Always returns the bound FolderInfo, so setTag on this view does not change what getTag
     * reports.
     */
    @Override
    public Object getTag() {
        return this.folderInfo;
    }

    @Override
    public View getView() {
        return this;
    }

    public int getViewType() {
        return 0;
    }

    @Override
    public void getWorkspaceVisualDragBounds(Rect outRect) {
        // Drag bounds come from the preview content layout's visible area in its own coordinates.
        this.contentLayout.getLocalVisibleRect(outRect);
    }


    // 文件夹变化回调
    @Override
    public void onAdd(com.android.launcher3.model.data.WorkspaceItemInfo item, int transferItemCount) {
        refreshPreviews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The background view and name label come from the inflated layout; the preview views are
        // created here in code.
        this.backgroundView = (NothingCircleView)this.findViewById(R.id.layout_big_foldericon_background_view);
        this.backgroundLayoutParams = (LayoutParams)this.backgroundView.getLayoutParams();


        this.contentLayout = this.findViewById(R.id.layout_big_foldericon_content_layout);
        this.bigAppViews = new ArrayList();

        // Each big preview's long press records that preview, starts the workspace long press on
        // the whole folder icon, and returns false.
        for(int i = 0; i < 3; ++i) {
            final BubbleTextView bigFolderMaskView = (BubbleTextView)LayoutInflater.from(this.context).inflate(R.layout.app_icon, null, false);
            bigFolderMaskView.setTextVisibility(false);
            bigFolderMaskView.setOnClickListener(ItemClickHandler.INSTANCE);
            bigFolderMaskView.setOnLongClickListener((v) -> {
                this.longClickView = bigFolderMaskView;
                ItemLongClickListener.INSTANCE_WORKSPACE.onLongClick(this);
                return false;
            });
            bigFolderMaskView.setBigFolderIcon(this);
            this.bigAppViews.add(bigFolderMaskView);
            this.contentLayout.addView(bigFolderMaskView);
        }

        this.smallAppViews = new ArrayList();

        for(int i = 0; i < 4; ++i) {
            BubbleTextView smallFolderMaskView = (BubbleTextView)LayoutInflater.from(this.context).inflate(R.layout.app_icon, null, false);
            smallFolderMaskView.setTextVisibility(false);
            // Small previews are shrunk to smallIconSize, never show dots and get no click
            // listeners.
            smallFolderMaskView.resetIconSize(this.smallIconSize);
            smallFolderMaskView.setForceHideDot(true);
            this.smallAppViews.add(smallFolderMaskView);
            this.contentLayout.addView(smallFolderMaskView);
            if (i == 0) {
                // The first small preview is raised above the other children in Z.
                smallFolderMaskView.setZ(1000.0F);
            }
        }

        this.nameTextView = (BubbleTextView)this.findViewById(R.id.layout_big_foldericon_name_textview);
        this.nameLayoutParams = (LayoutParams)this.nameTextView.getLayoutParams();
        TypedArray typedArray = this.context.getTheme().obtainStyledAttributes(FolderIconStyles.FolderIconPreview);
        // Background colour comes from index 1 of the FolderIconPreview styled attributes, default
        // 0.
        int backgroundColor = typedArray.getColor(1, 0);
        int alpha = Color.alpha(backgroundColor);
        // A colour with zero alpha, such as the unset default, is made fully opaque: an alpha of 0
        // becomes 255, while an alpha of 128 is kept.
        if (alpha <= 0) {
            alpha = 255;
        }

        backgroundColor = GraphicsUtils.setColorAlphaBound(backgroundColor, alpha);
        typedArray.recycle();
        this.backgroundView.setNormalColor(backgroundColor);
    }

    @Override
    public void onItemsChanged(boolean animate) {
        refreshPreviews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRemove(List<WorkspaceItemInfo> items) {
        refreshPreviews();
    }

    public void setDotInfo(FolderDotInfo dotInfo) {
    }

    public void setIconVisible(boolean visible) {
        this.contentLayout.setVisibility(visible ? View.VISIBLE : GONE);
        this.backgroundView.setVisibility(visible ? View.VISIBLE : GONE);
    }

    /**
     * The requested padding is not applied: the view's own padding is forced to zero and only top
     * is used, as the starting top offset in setSomeValue. Layout params of the background, label
     * and every preview are then updated in place from the computed sizes at scale 1.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(0, 0, 0, 0);
        this.setSomeValue(top);
        this.backgroundLayoutParams.width = this.backgroundSize;
        this.backgroundLayoutParams.height = this.backgroundSize;
        this.backgroundLayoutParams.topMargin = this.backgroundTopMargin;
        this.backgroundView.invalidate();

        this.nameLayoutParams.topMargin = this.nameTopMargin;
        this.nameTextView.invalidate();
        int i;
        // Each preview gets width, height, start margin and top margin from its bounds, which read
        // the sizes setSomeValue just computed.
        for(i = 0; i < this.bigAppViews.size(); ++i) {
            LayoutParams params = (LayoutParams)((BubbleTextView)this.bigAppViews.get(i)).getLayoutParams();
            Rect outRect = this.getBigAppBounds(i, 1.0F);
            params.width = outRect.width();
            params.height = outRect.height();
            params.setMarginStart(outRect.left);
            params.topMargin = outRect.top;
            ((BubbleTextView)this.bigAppViews.get(i)).invalidate();
        }

        for(i = 0; i < this.smallAppViews.size(); ++i) {
            LayoutParams params = (LayoutParams)((BubbleTextView)this.smallAppViews.get(i)).getLayoutParams();
            Rect outRect = this.getSmallAppBounds(i, 1.0F);
            params.width = outRect.width();
            params.height = outRect.height();
            params.setMarginStart(outRect.left);
            params.topMargin = outRect.top;
            ((BubbleTextView)this.smallAppViews.get(i)).invalidate();
        }

    }

    @Override
    public void setReorderBounceOffset(float offsetX, float offsetY) {
        this.bounceOffset.set(offsetX, offsetY);
        this.updateTranslation();
    }

    @Override
    public void setReorderBounceScale(float bounceScale) {
        this.bounceScale = bounceScale;
        // Scale is applied to the whole view and stored for getReorderBounceScale.
        super.setScaleX(bounceScale);
        super.setScaleY(bounceScale);
    }

    @Override
    public void setReorderPreviewOffset(float offsetX, float offsetY) {
        this.previewOffset.set(offsetX, offsetY);
        this.updateTranslation();
    }

    // Fits the square background into the big cell and derives the margins from its size.
    public void setSomeValue(int paddingTop) {
        // This reduces to cellHeight + iconSize, as paddingTop cancels; someValue2 is the big
        // width less both side paddings. Example: cellHeight 200, iconSize 100, cellWidth 150,
        // ratio 2, bigIconPaddingX 20 give 300 and 260.
        int someValue1 = this.cellHeight * 2 - paddingTop - (this.cellHeight - paddingTop - this.iconSize);
        int someValue2 = this.cellWidth * this.cellWidthRatio - this.bigIconPaddingX * 2;
        // The smaller value becomes the side; when the height value is larger, half the excess
        // moves the top offset down to centre it, so 300 > 260 adds 20 and makes the side 260.
        if (someValue1 > someValue2) {
            paddingTop += (someValue1 - someValue2) / 2;
            this.backgroundSize = someValue2;
        } else {
            this.backgroundSize = someValue1;
        }

        // Centres the background horizontally, e.g. (300 - 260) / 2 = 20.
        this.backgroundLeftMargin = (this.cellWidth * this.cellWidthRatio - this.backgroundSize) / 2;
        // The name label sits below the background, after the drawable padding and the extra
        // big-icon padding.
        this.nameTopMargin = this.backgroundSize + paddingTop + this.iconPadding + Utilities.getBigIconDrawablePadding();
        // Stores the adjusted top offset, which getBigAppBounds and getSmallAppBounds read.
        this.backgroundTopMargin = paddingTop;
    }
}
