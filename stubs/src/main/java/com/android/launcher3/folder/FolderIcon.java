// Stand-in for AOSP Launcher3 com.android.launcher3.folder.FolderIcon: a folder's icon in its cell, a preview of its first items above its name; a tap opens the folder.
package com.android.launcher3.folder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.DropTarget;
import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.android.launcher3.model.data.FolderInfo;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.model.data.WorkspaceItemInfo;
import com.android.launcher3.touch.ItemClickHandler;
import com.android.launcher3.views.ActivityContext;
import com.taltato.launcher.folder.CoverView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class FolderIcon extends BaseFolderIcon implements FolderInfo.FolderListener {

    /** Items drawn in the preview, two by two. */
    public static final int MAX_NUM_ITEMS_IN_PREVIEW = 4;

    private final ArrayList<Drawable> mPreviewIcons = new ArrayList<>();
    private final ClippedFolderIconLayoutRule mLayoutRule = new ClippedFolderIconLayoutRule();
    private final PreviewDrawable mPreview = new PreviewDrawable();
    /** A cover folder's cover, over the folder background in place of its items. */
    private CoverView mCover;

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
    }

    /** Inflates the icon and its folder, bound to the folder info. */
    public static FolderIcon inflateFolderAndIcon(int resId, Launcher launcher, ViewGroup group,
            FolderInfo folderInfo) {
        Folder folder = Folder.fromXml(launcher);
        FolderIcon icon = inflateIcon(resId, launcher, group, folderInfo);
        folder.setFolderIcon(icon);
        folder.bind(folderInfo);
        icon.setFolder(folder);
        return icon;
    }

    public static FolderIcon inflateIcon(int resId, ActivityContext activity, ViewGroup group,
            FolderInfo folderInfo) {
        FolderIcon icon = (FolderIcon) LayoutInflater.from(group.getContext())
                .inflate(resId, group, false);
        icon.setClipToPadding(false);
        icon.setFolderName(icon.findViewById(R.id.folder_icon_name));
        // The name lies under the preview as an app's label under its icon.
        icon.getFolderName().setCompoundDrawablePadding(activity.getDeviceProfile().iconDrawablePaddingPx);
        icon.setInfo(folderInfo);
        icon.setActivity(activity);
        icon.setTag(folderInfo);
        icon.setOnClickListener(ItemClickHandler.INSTANCE);
        icon.onTitleChanged(folderInfo.title);
        icon.updatePreviewItems(false);
        icon.onFolderTypeChange();
        folderInfo.addListener(icon);
        return icon;
    }

    public ClippedFolderIconLayoutRule getLayoutRule() {
        return mLayoutRule;
    }

    /** Puts the item last in the folder, in the model and the database. */
    public void addItem(WorkspaceItemInfo item) {
        getFolder().addFolderContent(item);
    }

    @Override
    public void onAdd(WorkspaceItemInfo item, int rank) {
        updatePreviewItems(false);
    }

    @Override
    public void onRemove(List<WorkspaceItemInfo> items) {
        updatePreviewItems(false);
    }

    @Override
    public String getAccessibilityTitle(CharSequence title) {
        return getContext().getString(R.string.folder_name_format_exact, title == null ? "" : title,
                getInfo().contents.size());
    }

    /** Redraws the preview from the folder's first items. */
    @Override
    public void updatePreviewItems(boolean animate) {
        mPreviewIcons.clear();
        PackageManager pm = getContext().getPackageManager();
        FolderInfo info = getInfo();
        for (int i = 0; i < Math.min(MAX_NUM_ITEMS_IN_PREVIEW, info.contents.size()); i++) {
            WorkspaceItemInfo item = info.contents.get(i);
            Drawable d;
            try {
                d = pm.getActivityIcon(item.getIntent());
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                d = pm.getDefaultActivityIcon();
            }
            mPreviewIcons.add(d);
        }
        getFolderName().setIcon(mPreview);
    }

    @Override
    public void updatePreviewItems(Predicate<ItemInfo> itemCheck) {
        // The predicate is ignored in this stub, so every preview icon is reloaded; Launcher3
        // refreshes only the preview items that match it.
        updatePreviewItems(false);
    }

    @Override
    public void drawPreview(Canvas canvas) {
        mPreview.draw(canvas);
    }

    /** A hidden name (in the dock, under the folder's popup) takes its icon along: the preview is drawn here then, under the cover. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getFolderName().getVisibility() != VISIBLE) {
            Rect icon = new Rect();
            getFolderName().getIconBounds(icon);
            canvas.save();
            canvas.translate(getFolderName().getLeft() + icon.left, getFolderName().getTop() + icon.top);
            drawPreview(canvas);
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void onCoverValueChange() {
        if (mCover != null) mCover.updateValue();
        invalidate();
    }

    @Override
    public void onFolderTypeChange() {
        getFolderBackground().circleType = getInfo().folderType;
        getFolderBackground().isCover = getInfo().isCoverType();
        if (getInfo().isCoverType() && mCover == null) {
            mCover = CoverView.Companion.create(getContext(), getInfo(), getActivity());
            addView(mCover);
        } else if (!getInfo().isCoverType() && mCover != null) {
            removeView(mCover);
            mCover = null;
        }
        invalidate();
    }

    /** The cover sits at its margins within the icon's bounds. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mCover == null) return;
        Rect icon = new Rect();
        getFolderName().getIconBounds(icon);
        mCover.offsetLeftAndRight(icon.left);
        mCover.offsetTopAndBottom(icon.top);
    }

    /**
     * Does nothing in this stub; Launcher3 updates the preview to show the items of the page the
     * folder was closed on.
     */
    @Override
    public void onFolderClose(int currentPage) {
    }

    /** Adds the dropped item to the folder. */
    @Override
    protected void onDrop(WorkspaceItemInfo item, DropTarget.DragObject dragObject, Rect targetRect,
            float scaleRelativeToDragLayer, int index, boolean rankInFolder) {
        // In this stub the item is only added, with no animation, and the index, rank flag, target
        // rect and scale are ignored; Launcher3 animates the dropped item into the preview and
        // places it by the given index.
        getFolder().addFolderContent(item);
    }

    @Override
    public Drawable prepareCreateAnimation(View destView) {
        return mPreview;
    }

    /** The folder made from the icon under the drop: both items go in, the dropped one last. */
    @Override
    public void performCreateAnimation(WorkspaceItemInfo destInfo, View destView,
            WorkspaceItemInfo srcInfo, DropTarget.DragObject d, Rect dstRect, float scaleRel) {
        // Both items are added at once, without animating them into the preview as Launcher3 does.
        getFolder().addFolderContent(destInfo);
        getFolder().addFolderContent(srcInfo);
    }

    @Override
    public void performDestroyAnimation(Runnable onCompleteRunnable) {
        // The callback runs at once in this stub; Launcher3 runs it only after animating the
        // folder's remaining item out of the preview.
        if (onCompleteRunnable != null) onCompleteRunnable.run();
    }

    /** The folder background with up to four item icons in a two by two grid. */
    private class PreviewDrawable extends Drawable {
        private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float[] mCoords = new float[2];

        PreviewDrawable() {
            mBgPaint.setColor(getContext().getColor(R.color.folder_background_color));
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float radius = b.width() / 4f;
            canvas.drawRoundRect(new RectF(b), radius, radius, mBgPaint);
            mLayoutRule.init(b.width(), b.width() / 3f, false);
            int size = Math.round(mLayoutRule.getIconSize() * mLayoutRule.scaleForItem(0));
            for (int i = 0; mCover == null && i < mPreviewIcons.size(); i++) {
                mLayoutRule.getPositionByNT(i, MAX_NUM_ITEMS_IN_PREVIEW, mCoords, 1f);
                int left = b.left + Math.round(mCoords[0]);
                int top = b.top + Math.round(mCoords[1]);
                Drawable d = mPreviewIcons.get(i);
                d.setBounds(left, top, left + size, top + size);
                d.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            mBgPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mBgPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
