// Stand-in for AOSP Launcher3 com.android.launcher3.folder.Folder: the open folder over the home screen, its name field and a grid of its items.
package com.android.launcher3.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.android.launcher3.model.ModelWriter;
import com.android.launcher3.model.data.FolderInfo;
import com.android.launcher3.model.data.WorkspaceItemInfo;
import com.android.launcher3.views.BaseDragLayer;
import com.android.launcher3.views.ActivityContext;
import com.taltato.launcher.folder.FolderBackgroundDrawable;
import com.taltato.launcher.folder.NTFolderNameEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Folder extends AbstractFloatingView implements FolderInfo.FolderListener {

    /**
     * Fixed at three in this stub; Launcher3 takes the folder's column count from the device
     * profile's grid.
     */
    static final int COLUMNS = 3;

    public final Launcher mLauncherDelegate;
    public final NTFolderNameEditText mFolderName;
    private final LinearLayout mPanel;
    private final FolderPagedView mContent;
    private final LinearLayout mPageIndicator;
    private final OnBackPressedCallback mBackCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            close(true);
        }
    };
    private BaseFolderIcon mFolderIcon;
    private FolderInfo mInfo;
    private boolean mIsEditingName;
    private boolean mShowSoftInput;
    private boolean mDestroyed;
    private boolean mItemAddedBackToSelfViaIcon;

    private Folder(Launcher launcher) {
        super(launcher, null);
        mLauncherDelegate = launcher;
        // The launcher's folder background, which the open and close animations move and scale.
        setBackground(new FolderBackgroundDrawable(launcher));
        // A tap beside the panel closes the folder.
        setOnClickListener(v -> close(true));

        mPanel = new LinearLayout(launcher);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setClickable(true);
        int pad = launcher.getDeviceProfile().iconSizePx / 3;
        mPanel.setPadding(pad, pad, pad, pad);

        mFolderName = new NTFolderNameEditText(launcher);
        mFolderName.setId(R.id.folder_name);
        mFolderName.setSingleLine();
        mFolderName.setHint(R.string.no_name);
        mFolderName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mFolderName.setGravity(Gravity.CENTER_HORIZONTAL);
        mFolderName.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mFolderName.dispatchBackKey();
                return true;
            }
            return false;
        });
        mFolderName.setOnBackKeyListener(() -> {
            doneEditingFolderName(true);
            return true;
        });
        mFolderName.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) mIsEditingName = true;
        });
        mPanel.addView(mFolderName, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int rows = launcher.getDeviceProfile().inv.numFolderRows[0];
        mContent = new FolderPagedView(launcher, COLUMNS, rows) {
            @Override
            protected void notifyPageSwitchListener(int prevPage) {
                markCurrentPageDot();
            }
        };
        mPanel.addView(mContent, new LinearLayout.LayoutParams(
                COLUMNS * launcher.getDeviceProfile().folderCellWidthPx,
                rows * launcher.getDeviceProfile().folderCellHeightPx));
        // One dot per page, under the grid.
        mPageIndicator = new LinearLayout(launcher);
        mPageIndicator.setGravity(Gravity.CENTER);
        mPanel.addView(mPageIndicator, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                2 * getResources().getDimensionPixelSize(R.dimen.page_indicator_dot_size)));
        setGravity(Gravity.CENTER);
        addView(mPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * This stub builds the folder's views in code; Launcher3's fromXml inflates the folder from an
     * XML layout.
     */
    @SuppressWarnings("unchecked")
    public static <T extends android.content.Context & ActivityContext> Folder fromXml(T activityContext) {
        return new Folder((Launcher) activityContext);
    }

    public void setFolderIcon(BaseFolderIcon icon) {
        mFolderIcon = icon;
    }

    public BaseFolderIcon getFolderIcon() {
        return mFolderIcon;
    }

    public void bind(FolderInfo info) {
        mInfo = info;
        setTag(info);
        mFolderName.setText(info.title);
        if (TextUtils.isEmpty(info.title)) mFolderName.setAsDefaultName();
        onItemsChanged();
        info.addListener(this);
    }

    @Override
    public void onAdd(WorkspaceItemInfo item, int rank) {
        onItemsChanged();
    }

    /**
     * With one item left the folder gives way to that item's icon. Only the folder whose icon is
     * shown does: the folders of the pages an earlier bind made follow the same info.
     */
    @Override
    public void onRemove(List<WorkspaceItemInfo> items) {
        onItemsChanged();
        // Here the folder closes without animation and is replaced at once; in Launcher3 an open
        // folder animates closed and is replaced with its final item only when the close
        // completes.
        if (getItemCount() <= 1 && !mDestroyed && mFolderIcon.isAttachedToWindow()) {
            close(false);
            replaceFolderWithFinalItem();
        }
    }

    private void replaceFolderWithFinalItem() {
        mDestroyed = true;
        mInfo.removeListener(this);
        if (mFolderIcon instanceof FolderInfo.FolderListener) {
            mInfo.removeListener((FolderInfo.FolderListener) mFolderIcon);
        }
        // The icon's destroy animation first: a big folder's shrinks onto the final item's cell.
        mFolderIcon.performDestroyAnimation(() -> {
            ViewGroup cellLayout = (ViewGroup) mFolderIcon.getParent();
            if (cellLayout != null) cellLayout.removeView(mFolderIcon);
            ModelWriter writer = mLauncherDelegate.getModelWriter();
            if (!mInfo.contents.isEmpty()) {
                WorkspaceItemInfo finalItem = mInfo.contents.get(0);
                writer.moveItemInDatabase(finalItem, mInfo.container, mInfo.screenId, mInfo.cellX,
                        mInfo.cellY);
                if (cellLayout instanceof CellLayout) {
                    ((CellLayout) cellLayout).addViewToCellLayout(
                            mLauncherDelegate.createShortcut(finalItem), -1, finalItem.id,
                            new CellLayout.LayoutParams(mInfo.cellX, mInfo.cellY, finalItem.spanX,
                                    finalItem.spanY), true);
                }
            }
            writer.deleteItemsFromDatabase(Collections.singletonList(mInfo));
            app.events.FolderTracker.INSTANCE.reportFolderRemove(mInfo);
        });
    }

    public FolderInfo getInfo() {
        return mInfo;
    }

    /** Rebuilds the grid from the folder's items, in rank order. */
    void onItemsChanged() {
        List<View> views = new ArrayList<>();
        for (WorkspaceItemInfo item : mInfo.contents) {
            BubbleTextView icon = new BubbleTextView(mLauncherDelegate);
            icon.applyFolderChildSizes(mLauncherDelegate.getDeviceProfile());
            icon.applyFromWorkspaceItem(item);
            // A long-press lifts the item out of the folder, which closes under the drag.
            icon.setOnLongClickListener(v -> {
                mLauncherDelegate.getDragController().startDrag(v, item);
                close(false);
                return true;
            });
            views.add(icon);
        }
        mContent.arrangeChildren(views);
        mPageIndicator.removeAllViews();
        int dot = getResources().getDimensionPixelSize(R.dimen.page_indicator_dot_size);
        for (int i = 0; mContent.getPageCount() > 1 && i < mContent.getPageCount(); i++) {
            View d = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            d.setBackground(circle);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
            lp.setMargins(dot / 2, 0, dot / 2, 0);
            mPageIndicator.addView(d, lp);
        }
        markCurrentPageDot();
    }

    /** Marks the dot of the page shown. */
    private void markCurrentPageDot() {
        for (int i = 0; i < mPageIndicator.getChildCount(); i++) {
            ((GradientDrawable) mPageIndicator.getChildAt(i).getBackground())
                    .setColor(i == mContent.getCurrentPage() ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }

    /** Adds the item last, in the model and the database. */
    public void addFolderContent(WorkspaceItemInfo item) {
        item.rank = mInfo.contents.size();
        mInfo.add(item);
        mLauncherDelegate.getModelWriter().moveItemInDatabase(item, mInfo.id, 0,
                item.rank % COLUMNS, item.rank / COLUMNS);
    }

    /** Shows the item's view again after its drop animation. */
    public void showItem(WorkspaceItemInfo item) {
        View v = getViewForInfo(item);
        if (v != null) v.setVisibility(View.VISIBLE);
    }

    /** Hides the item's view while its drop animation runs. */
    public void hideItem(WorkspaceItemInfo item) {
        View v = getViewForInfo(item);
        if (v != null) v.setVisibility(View.INVISIBLE);
    }

    private View getViewForInfo(WorkspaceItemInfo item) {
        for (int i = 0; i < getItemCount(); i++) {
            View v = getItemAt(i);
            if (v != null && v.getTag() == item) return v;
        }
        return null;
    }

    /** An item was dropped on the folder's icon. */
    public void notifyDrop() {
        mItemAddedBackToSelfViaIcon = true;
    }

    /** A drag held over the folder icon opens the folder. */
    public void beginExternalDrag() {
        animateOpen();
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public FolderPagedView getContent() {
        return mContent;
    }

    public View getIndicator() {
        return mPageIndicator;
    }

    public NTFolderNameEditText getFolderName() {
        return mFolderName;
    }

    /** The item views of the page, in rank order. */
    public List<View> getItemsOnPage(int page) {
        return mContent.getItemsOnPage(page);
    }

    public int getContentAreaWidth() {
        return mContent.getLayoutParams().width;
    }

    public int getContentAreaHeight() {
        return mContent.getLayoutParams().height;
    }

    /** The height of the name above the grid. */
    public int getHeaderHeight() {
        return mFolderName.getHeight();
    }

    /** The space above the folder's content. */
    public int getFolderMarginTop() {
        return mPanel.getPaddingTop();
    }

    /**
     * This stub counts the model's items; Launcher3 counts the item views held by the paged
     * content.
     */
    public int getItemCount() {
        return mInfo.contents.size();
    }

    /** The item views, in rank order. */
    public View getItemAt(int rank) {
        return mContent.getItemAt(rank);
    }

    /** Opened from the rename shortcut: the name field takes focus and the keyboard shows. */
    public void needShowSoftInput() {
        mShowSoftInput = true;
    }

    /** This launcher's addition: opens the folder with its name in edit and the keyboard up. */
    public void animateOpenCompleteWithKeyboard() {
        needShowSoftInput();
        animateOpen();
    }

    /**
     * Unlike Launcher3, this stub does not place the folder next to its icon before the open
     * animation.
     */
    public void animateOpen() {
        if (mIsOpen) return;
        mIsOpen = true;
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        mLauncherDelegate.getDragLayer().addView(this, new BaseDragLayer.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLauncherDelegate.getOnBackPressedDispatcher().addCallback(mBackCallback);
        mBackCallback.setEnabled(true);
        AnimatorSet open = new NTFolderAnimationManager(this, true).getAnimator();
        open.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mShowSoftInput) {
                    mShowSoftInput = false;
                    startEditingFolderName();
                }
            }
        });
        open.start();
    }

    public void startEditingFolderName() {
        mIsEditingName = true;
        mFolderName.setHint("");
        mFolderName.showKeyboard();
        mFolderName.selectAll();
    }

    /** Keeps the typed name: in the folder info, the database and the icon's label. */
    public void doneEditingFolderName(boolean commit) {
        if (!mIsEditingName) return;
        mIsEditingName = false;
        mFolderName.setHint(R.string.no_name);
        String newTitle = mFolderName.getText().toString().trim();
        if (TextUtils.isEmpty(mInfo.title) && newTitle.equals(getContext().getString(R.string.no_name))) {
            newTitle = "";
        }
        if (commit && !newTitle.contentEquals(mInfo.title == null ? "" : mInfo.title)) {
            mInfo.setTitle(newTitle, mLauncherDelegate.getModelWriter());
            mFolderIcon.onTitleChanged(newTitle);
        }
        mFolderName.clearFocus();
    }

    @Override
    protected boolean isOfType(long type) {
        return (type & TYPE_FOLDER) != 0;
    }

    /** Touches go to the folder's views (a tap beside the panel closes it). */
    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        // Always false in this stub; in Launcher3 a touch down outside the folder is intercepted
        // and closes it, or ends editing of the name.
        return false;
    }

    @Override
    protected void handleClose(boolean animate) {
        mIsOpen = false;
        doneEditingFolderName(true);
        mFolderName.hideKeyboard();
        mBackCallback.remove();
        mFolderIcon.onFolderClose(mContent.getCurrentPage());
        if (!animate) {
            // Home undimmed as the close animation leaves it.
            new NTFolderAnimationManager(this, false).resetAnimator();
            removeFromParent();
            return;
        }
        AnimatorSet close = new NTFolderAnimationManager(this, false).getAnimator();
        close.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeFromParent();
            }
        });
        close.start();
    }

    private void removeFromParent() {
        if (getParent() != null && !mIsOpen) ((ViewGroup) getParent()).removeView(this);
    }
}
