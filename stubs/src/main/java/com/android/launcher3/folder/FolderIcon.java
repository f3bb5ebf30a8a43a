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
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.android.launcher3.model.data.FolderInfo;
import com.android.launcher3.model.data.WorkspaceItemInfo;
import com.android.launcher3.touch.ItemClickHandler;
import com.android.launcher3.views.ActivityContext;

import java.util.ArrayList;
import java.util.List;

public class FolderIcon extends FrameLayout implements FolderInfo.FolderListener {

    /** Items drawn in the preview, two by two. */
    public static final int MAX_NUM_ITEMS_IN_PREVIEW = 4;

    private final ArrayList<Drawable> mPreviewIcons = new ArrayList<>();
    private Folder mFolder;
    private FolderInfo mInfo;
    private BubbleTextView mFolderName;

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inflates the icon and its folder, bound to the folder info. */
    public static FolderIcon inflateFolderAndIcon(int resId, Launcher launcher, ViewGroup group,
            FolderInfo folderInfo) {
        Folder folder = Folder.fromXml(launcher);
        FolderIcon icon = inflateIcon(resId, launcher, group, folderInfo);
        folder.setFolderIcon(icon);
        folder.bind(folderInfo);
        icon.mFolder = folder;
        return icon;
    }

    public static FolderIcon inflateIcon(int resId, ActivityContext activity, ViewGroup group,
            FolderInfo folderInfo) {
        FolderIcon icon = (FolderIcon) LayoutInflater.from(group.getContext())
                .inflate(resId, group, false);
        icon.setClipToPadding(false);
        icon.mFolderName = icon.findViewById(R.id.folder_icon_name);
        icon.mInfo = folderInfo;
        icon.setTag(folderInfo);
        icon.setOnClickListener(ItemClickHandler.INSTANCE);
        icon.onTitleChanged(folderInfo.title);
        icon.onItemsChanged();
        folderInfo.addListener(icon);
        return icon;
    }

    public Folder getFolder() {
        return mFolder;
    }

    public FolderInfo getInfo() {
        return mInfo;
    }

    public BubbleTextView getFolderName() {
        return mFolderName;
    }

    /** Puts the item last in the folder, in the model and the database. */
    public void addItem(WorkspaceItemInfo item) {
        item.rank = mInfo.contents.size();
        mInfo.add(item);
        Launcher.getLauncher(getContext()).getModelWriter().moveItemInDatabase(item, mInfo.id, 0,
                item.rank % Folder.COLUMNS, item.rank / Folder.COLUMNS);
    }

    @Override
    public void onAdd(WorkspaceItemInfo item, int rank) {
        onItemsChanged();
    }

    @Override
    public void onRemove(List<WorkspaceItemInfo> items) {
        onItemsChanged();
    }

    public void onTitleChanged(CharSequence title) {
        mFolderName.setText(title);
        setContentDescription(title);
    }

    /** Redraws the preview from the folder's first items. */
    public void onItemsChanged() {
        mPreviewIcons.clear();
        PackageManager pm = getContext().getPackageManager();
        for (int i = 0; i < Math.min(MAX_NUM_ITEMS_IN_PREVIEW, mInfo.contents.size()); i++) {
            WorkspaceItemInfo item = mInfo.contents.get(i);
            Drawable d;
            try {
                d = pm.getActivityIcon(item.getIntent());
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                d = pm.getDefaultActivityIcon();
            }
            mPreviewIcons.add(d);
        }
        mFolderName.setIcon(new PreviewDrawable());
    }

    /** The folder background with up to four item icons in a two by two grid. */
    private class PreviewDrawable extends Drawable {
        private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PreviewDrawable() {
            mBgPaint.setColor(getContext().getColor(R.color.folder_background_color));
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float radius = b.width() / 4f;
            canvas.drawRoundRect(new RectF(b), radius, radius, mBgPaint);
            int cell = b.width() / 2;
            int pad = cell / 6;
            for (int i = 0; i < mPreviewIcons.size(); i++) {
                int left = b.left + (i % 2) * cell;
                int top = b.top + (i / 2) * cell;
                Drawable d = mPreviewIcons.get(i);
                d.setBounds(left + pad, top + pad, left + cell - pad, top + cell - pad);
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
