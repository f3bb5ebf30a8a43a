// Stand-in for AOSP Launcher3 com.android.launcher3.BubbleTextView: an app icon with its label below.
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.dragndrop.DraggableView;
import com.android.launcher3.icons.BitmapInfo;
import com.android.launcher3.icons.DotRenderer;
import com.android.launcher3.icons.FastBitmapDrawable;
import com.android.launcher3.dot.DotInfo;

import com.android.launcher3.model.data.AppInfo;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.model.data.WorkspaceItemInfo;
import com.android.launcher3.touch.ItemClickHandler;
import com.android.launcher3.views.ActivityContext;

public class BubbleTextView extends TextView implements DraggableView, View.OnLongClickListener {

    /** Where the icon shows: on the home screen (the only place this stand-in tells apart). */
    public static final int DISPLAY_WORKSPACE = 0;

    /** The label's opacity, for animations. */
    public static final android.util.Property<BubbleTextView, Float> TEXT_ALPHA_PROPERTY =
            new android.util.Property<BubbleTextView, Float>(Float.class, "textAlpha") {
                @Override
                public Float get(BubbleTextView view) {
                    return view.mTextAlpha;
                }

                @Override
                public void set(BubbleTextView view, Float alpha) {
                    view.setTextAlpha(alpha);
                }
            };

    protected int mIconSize;
    protected int mDisplay = DISPLAY_WORKSPACE;
    protected final DotRenderer.DrawParams mDotParams = new DotRenderer.DrawParams();
    private DotInfo mDotInfo;
    private float mTextAlpha = 1f;
    private float mLongPressTimeoutFactor = 1f;
    private Drawable mIcon;
    private boolean mIconVisible = true;
    private boolean mForceHideDot;
    private int mTextColor = Color.WHITE;
    /** A popup row's label: it keeps its layout's look, and the row's own view shows the icon. */
    private final boolean mRowLabel;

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
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setCompoundDrawablePadding(mIconSize / 8);
        // Only a popup row's layout gives its label a colour.
        mRowLabel = attrs != null
                && attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") != null;
        if (mRowLabel) {
            mTextColor = getCurrentTextColor();
        } else {
            setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            setTextColor(Color.WHITE);
            setPadding(0, mIconSize / 4, 0, 0);
        }
        // A long press reaches onLongClick unless a listener is set in its place.
        super.setOnLongClickListener(this);
        setLongClickable(false);
    }

    /** This launcher's addition: the long press of an icon with no listener of its own. */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    public int getIconSize() {
        return mIconSize;
    }

    /** An icon in a view too short for its top inset (a big folder's preview slot) is centred in it. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                && getPaddingTop() + mIconSize > height) {
            setPadding(getPaddingLeft(), Math.max(0, (height - mIconSize) / 2), getPaddingRight(),
                    getPaddingBottom());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** An open folder's item: the device profile's folder child sizes, centred in its folder cell. */
    public void applyFolderChildSizes(DeviceProfile dp) {
        mIconSize = dp.folderChildIconSizePx;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dp.folderChildTextSizePx);
        setCompoundDrawablePadding(dp.folderChildDrawablePaddingPx);
        int content = mIconSize + dp.folderChildDrawablePaddingPx
                + Utilities.calculateTextHeight(dp.folderChildTextSizePx);
        setPadding(0, Math.max(0, (dp.folderCellHeightPx - content) / 2), 0, 0);
    }

    public void applyFromWorkspaceItem(WorkspaceItemInfo info) {
        applyFromItemInfo(info);
        setTextVisibility(shouldTextBeVisible());
    }

    /** Clears what the item bound last left on the icon (its dot) before another is bound. */
    public void reset() {
        mDotInfo = null;
        mForceHideDot = false;
    }

    public void applyFromApplicationInfo(AppInfo info) {
        applyFromItemInfo(info);
    }

    private void applyFromItemInfo(ItemInfo info) {
        Drawable icon = loadIcon(info);
        if (icon instanceof FastBitmapDrawable) {
            setIcon((FastBitmapDrawable) icon);
        } else {
            setIcon(icon);
        }
        setText(info.title);
        setContentDescription(info.title);
        setTag(info);
        setOnClickListener(ItemClickHandler.INSTANCE);
        if (ActivityContext.lookupContextNoThrow(getContext()) != null) {
            applyDotState(info, false);
        }
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
        icon.setBounds(0, 0, mIconSize, mIconSize);
        icon.setAlpha(mIconVisible ? 255 : 0);
        setCompoundDrawables(null, mRowLabel ? null : icon, null, null);
    }

    /** The icon as the launcher makes it; null takes the icon away. */
    protected void setIcon(FastBitmapDrawable icon) {
        if (icon == null) {
            mIcon = null;
            setCompoundDrawables(null, null, null, null);
            return;
        }
        setIcon((Drawable) icon);
    }

    /** The package of the app the item starts, or null. */
    public String getTargetPackageName() {
        if (!(getTag() instanceof ItemInfo)) return null;
        ComponentName cn = ((ItemInfo) getTag()).getTargetComponent();
        return cn == null ? null : cn.getPackageName();
    }

    /** The label's opacity, 0 to 1. */
    public void setTextAlpha(float alpha) {
        mTextAlpha = alpha;
        applyTextColor(Color.argb(Math.round(Color.alpha(mTextColor) * alpha),
                Color.red(mTextColor), Color.green(mTextColor), Color.blue(mTextColor)));
    }

    /** The label's colour; its shadow (none on a popup row) fades with it, so a hidden label draws nothing. */
    private void applyTextColor(int color) {
        super.setTextColor(color);
        if (!mRowLabel) setShadowLayer(4, 0, 1, Color.argb(0x8A * Color.alpha(color) / 255, 0, 0, 0));
    }

    /** Scales how long a press must be held to count as a long press. */
    public void setLongPressTimeoutFactor(float longPressTimeoutFactor) {
        mLongPressTimeoutFactor = longPressTimeoutFactor;
    }

    /** Shows the notification dot the launcher holds for the item. */
    public void applyDotState(ItemInfo itemInfo, boolean animate) {
        mDotInfo = ActivityContext.lookupContext(getContext()).getDotInfoForItem(itemInfo);
        invalidate();
    }

    /** Whether the item shows a dot. */
    public boolean hasDot() {
        return mDotInfo != null && mDotInfo.getNotificationCount() > 0;
    }

    /** Icons here are loaded at full resolution: nothing to swap in. */
    public void verifyHighRes() {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDotInfo != null && mDotInfo.getNotificationCount() > 0 && !mForceHideDot) {
            getIconBounds(mDotParams.iconBounds);
            mDotParams.scale = 1f;
            ActivityContext.lookupContext(getContext()).getDeviceProfile()
                    .getWorkSpaceDotRenderer(getContext()).draw(canvas, mDotParams);
        }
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

    /**
     * Whether the item's label shows: not hidden now (a popup hides it), everywhere but the dock,
     * and on the home screen while the workspace label setting is on.
     */
    public boolean shouldTextBeVisible() {
        Object tag = getTag();
        return getCurrentTextColor() != Color.TRANSPARENT && !(tag instanceof ItemInfo)
                || (((ItemInfo) tag).container != LauncherSettings.Favorites.CONTAINER_HOTSEAT
                && ((ItemInfo) tag).container != LauncherSettings.Favorites.CONTAINER_HOTSEAT_PREDICTION
                && (((ItemInfo) tag).container != LauncherSettings.Favorites.CONTAINER_DESKTOP
                || ActivityContext.lookupContext(getContext()).getDeviceProfile().inv.mIsWorkspaceLabelShow));
    }

    /** Shows or hides the label, keeping its space. */
    public void setTextVisibility(boolean visible) {
        applyTextColor(visible ? mTextColor : Color.TRANSPARENT);
    }

    @Override
    public void setTextColor(int color) {
        mTextColor = color;
        setTextAlpha(mTextAlpha);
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

    private boolean mStayPressed;

    /** Keeps the icon drawn pressed (while the app it launches opens). */
    public void setStayPressed(boolean stayPressed) {
        mStayPressed = stayPressed;
        refreshDrawableState();
    }

    public boolean isStayPressed() {
        return mStayPressed;
    }

    /** The icon of the item drawn as a pending (preloading or disabled) icon. */
    public com.android.launcher3.graphics.PreloadIconDrawable makePreloadIcon() {
        com.android.launcher3.graphics.PreloadIconDrawable preload =
                com.android.launcher3.graphics.PreloadIconDrawable.newPendingIcon(getContext(),
                        (com.android.launcher3.model.data.ItemInfoWithIcon) getTag());
        preload.setBounds(0, 0, getIconSize(), getIconSize());
        return preload;
    }
}
