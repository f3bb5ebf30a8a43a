// Stand-in for AOSP Launcher3 com.android.launcher3.BubbleTextView: an app icon with its label below.
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.android.launcher3.dragndrop.DraggableView;
import com.android.launcher3.icons.BitmapInfo;

import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.model.data.WorkspaceItemInfo;
import com.android.launcher3.touch.ItemClickHandler;
import com.android.launcher3.views.ActivityContext;

public class BubbleTextView extends TextView implements DraggableView {

    protected int mIconSize;
    private Drawable mIcon;
    private boolean mIconVisible = true;
    private boolean mForceHideDot;
    private int mTextColor = Color.WHITE;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DeviceProfile dp = ActivityContext.lookupContext(context).getDeviceProfile();
        mIconSize = dp.iconSizePx;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dp.iconTextSizePx);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setTextColor(Color.WHITE);
        setShadowLayer(4, 0, 1, 0x8A000000);
        setCompoundDrawablePadding(mIconSize / 8);
        setPadding(0, mIconSize / 4, 0, 0);
    }

    public int getIconSize() {
        return mIconSize;
    }

    public void applyFromWorkspaceItem(WorkspaceItemInfo info) {
        applyFromItemInfo(info);
    }

    public void applyFromApplicationInfo(AppInfo info) {
        applyFromItemInfo(info);
    }

    private void applyFromItemInfo(ItemInfo info) {
        setIcon(loadIcon(info));
        setText(info.title);
        setContentDescription(info.title);
        setTag(info);
        setOnClickListener(ItemClickHandler.INSTANCE);
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
        icon.setBounds(0, 0, mIconSize, mIconSize);
        icon.setAlpha(mIconVisible ? 255 : 0);
        setCompoundDrawables(null, icon, null, null);
    }

    /** The item's icon from the launcher's icon cache; the package manager's for an intent without a component. */
    private Drawable loadIcon(ItemInfo info) {
        ComponentName cn = info.getTargetComponent();
        if (cn != null) {
            return LauncherAppState.getInstance(getContext()).getIconCache().getIcon(cn, info.user)
                    .newIcon(getContext(), BitmapInfo.FLAG_THEMED, cn.getPackageName());
        }
        PackageManager pm = getContext().getPackageManager();
        try {
            return pm.getActivityIcon(info.getIntent());
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return pm.getDefaultActivityIcon();
        }
    }

    public Drawable getIcon() {
        return mIcon;
    }

    /** Shows or hides the icon, keeping its space (the popup's pre-drag hides it). */
    public void setIconVisible(boolean visible) {
        mIconVisible = visible;
        if (mIcon != null) {
            mIcon.setAlpha(visible ? 255 : 0);
            invalidate();
        }
    }

    /** Shows or hides the label, keeping its space. */
    public void setTextVisibility(boolean visible) {
        super.setTextColor(visible ? mTextColor : Color.TRANSPARENT);
    }

    @Override
    public void setTextColor(int color) {
        mTextColor = color;
        super.setTextColor(color);
    }

    /** Keeps the notification dot hidden (while the item's popup is open). */
    public void setForceHideDot(boolean forceHideDot) {
        mForceHideDot = forceHideDot;
    }

    /** The icon's bounds within this view. */
    public void getIconBounds(android.graphics.Rect outBounds) {
        int left = (getWidth() - mIconSize) / 2;
        int top = getPaddingTop();
        outBounds.set(left, top, left + mIconSize, top + mIconSize);
    }

    @Override
    public int getViewType() {
        return DRAGGABLE_ICON;
    }
}
