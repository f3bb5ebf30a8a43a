// Stand-in for AOSP Launcher3 com.android.launcher3.popup.SystemShortcut: an action row of an item's long-press popup (app info, widgets, ...), and the factories that offer them.
package com.android.launcher3.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.Launcher;
import com.android.launcher3.util.PackageUserKey;
import com.android.launcher3.widget.WidgetsBottomSheet;
import com.android.launcher3.R;
import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.views.ActivityContext;

import android.content.ComponentName;
import android.content.pm.LauncherApps;

public abstract class SystemShortcut<T extends ActivityContext> extends ItemInfo
        implements View.OnClickListener {

    private final int mIconResId;
    protected final int mLabelResId;
    protected final T mTarget;
    protected final ItemInfo mItemInfo;
    protected final View mOriginalView;

    public SystemShortcut(int iconResId, int labelResId, T target, ItemInfo itemInfo,
            View originalView) {
        mIconResId = iconResId;
        mLabelResId = labelResId;
        mTarget = target;
        mItemInfo = itemInfo;
        mOriginalView = originalView;
    }

    /** Shows the shortcut's icon and label in a popup row. */
    public void setIconAndLabelFor(View iconView, TextView labelView) {
        iconView.setBackgroundResource(mIconResId);
        labelView.setText(mLabelResId);
    }

    /** Shows the shortcut's icon in an icon-only popup entry, its label as the description. */
    public void setIconAndContentDescriptionFor(ImageView view) {
        view.setImageResource(mIconResId);
        view.setContentDescription(view.getContext().getText(mLabelResId));
    }

    public int getLabelResId() {
        return mLabelResId;
    }

    protected void dismissTaskMenuView() {
        AbstractFloatingView.closeOpenViews(mTarget, true, AbstractFloatingView.TYPE_ALL);
    }

    /** Makes the popup's shortcut for an item, or null when the item has none of this kind. */
    public interface Factory<T extends ActivityContext> {
        SystemShortcut<T> getShortcut(T activity, ItemInfo itemInfo, View originalView);
    }

    /** "App info": the system's details screen of the item's app. */
    public static final Factory<ActivityContext> APP_INFO = AppInfo::new;

    public static class AppInfo<T extends ActivityContext> extends SystemShortcut<T> {

        public AppInfo(T target, ItemInfo itemInfo, View originalView) {
            super(R.drawable.ic_info_no_shadow, R.string.app_info_drop_target_label, target,
                    itemInfo, originalView);
        }

        @Override
        public void onClick(View view) {
            dismissTaskMenuView();
            Rect sourceBounds = new Rect();
            int[] pos = new int[2];
            view.getLocationOnScreen(pos);
            sourceBounds.set(pos[0], pos[1], pos[0] + view.getWidth(), pos[1] + view.getHeight());
            startDetailsActivityForInfo(view.getContext(), mItemInfo, sourceBounds);
        }
    }

    /**
     * Opens the details screen of the item's app: through LauncherApps for another profile, the
     * settings intent for the own user.
     */
    public static void startDetailsActivityForInfo(Context context, ItemInfo info, Rect sourceBounds) {
        ComponentName cn = info.getTargetComponent();
        String pkg = info.getTargetPackage();
        if (pkg == null) return;
        if (cn != null && !Process.myUserHandle().equals(info.user)) {
            context.getSystemService(LauncherApps.class)
                    .startAppDetailsActivity(cn, info.user, sourceBounds, null);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", pkg, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setSourceBounds(sourceBounds);
        context.startActivity(intent);
    }

    public static class Widgets<T extends ActivityContext> extends SystemShortcut<T> {

        public Widgets(T target, ItemInfo itemInfo, View originalView) {
            super(R.drawable.ic_widget, R.string.widget_button_text, target, itemInfo,
                    originalView);
        }

        /** Closes the popup and opens the sheet of the app's widgets. */
        @Override
        public void onClick(View view) {
            dismissTaskMenuView();
            WidgetsBottomSheet sheet = (WidgetsBottomSheet) mTarget.getLayoutInflater().inflate(
                    R.layout.widgets_bottom_sheet, mTarget.getDragLayer(), false);
            sheet.populateAndShow(mItemInfo);
        }
    }

    /** "Widgets": offered for an app that has app widgets. */
    public static final Factory<Launcher> WIDGETS = (launcher, itemInfo, originalView) -> {
        if (itemInfo.getTargetComponent() == null) return null;
        if (launcher.getPopupDataProvider().getWidgetsForPackageUser(new PackageUserKey(
                itemInfo.getTargetComponent().getPackageName(), itemInfo.user)).isEmpty()) {
            return null;
        }
        return new Widgets<>(launcher, itemInfo, originalView);
    };
}
