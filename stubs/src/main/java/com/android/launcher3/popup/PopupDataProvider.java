// Stand-in for AOSP Launcher3 com.android.launcher3.popup.PopupDataProvider: what the popups of the launcher's items offer (deep shortcut counts, the apps' widgets).
package com.android.launcher3.popup;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.model.WidgetItem;
import com.android.launcher3.widget.LauncherAppWidgetProviderInfo;

import com.android.launcher3.model.data.ItemInfo;
import com.android.launcher3.util.PackageUserKey;
import com.android.launcher3.util.ShortcutUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class PopupDataProvider {

    private final Context mContext;
    /** All the widgets (app widgets and cards) the model bound, for the widget picker. */
    private List<com.android.launcher3.widget.model.WidgetsListBaseEntry> mAllWidgets = new ArrayList<>();
    private PopupDataChangeListener mChangeListener;

    public PopupDataProvider(Context context) {
        mContext = context;
    }

    /** How many deep shortcuts the item's popup shows (at most PopupPopulator.MAX_SHORTCUTS). */
    public int getShortcutCountForItem(ItemInfo info) {
        if (!ShortcutUtil.supportsDeepShortcuts(info)) return 0;
        ComponentName component = info.getTargetComponent();
        if (component == null) return 0;
        return PopupPopulator.queryForComponent(mContext, component, info.user).size();
    }

    public void setAllWidgets(List<com.android.launcher3.widget.model.WidgetsListBaseEntry> allWidgets) {
        mAllWidgets = allWidgets;
        if (mChangeListener != null) mChangeListener.onWidgetsBound();
    }

    public List<com.android.launcher3.widget.model.WidgetsListBaseEntry> getAllWidgets() {
        return mAllWidgets;
    }

    /** The open view told when the bound widgets change (one at a time; null for none). */
    public void setChangeListener(PopupDataChangeListener listener) {
        mChangeListener = listener;
    }

    /** Told when the data the popups and sheets show changes. */
    public interface PopupDataChangeListener {
        default void onWidgetsBound() { }
    }

    /** The widgets the package offers its user, as the widget lists show them. */
    public List<WidgetItem> getWidgetsForPackageUser(PackageUserKey packageUserKey) {
        List<WidgetItem> items = new ArrayList<>();
        if (packageUserKey == null) return items;
        List<AppWidgetProviderInfo> widgets = AppWidgetManager.getInstance(mContext)
                .getInstalledProvidersForPackage(packageUserKey.mPackageName, packageUserKey.mUser);
        if (widgets == null) return items;
        LauncherAppState app = LauncherAppState.getInstance(mContext);
        for (AppWidgetProviderInfo info : widgets) {
            items.add(new WidgetItem(LauncherAppWidgetProviderInfo.fromProviderInfo(mContext, info),
                    app.getInvariantDeviceProfile(), app.getIconCache(), mContext));
        }
        return items;
    }

    /** Applies the dot anew on every shown item of the packages the predicate accepts. */
    public void refreshDotsForPackages(Predicate<PackageUserKey> updatedDots) {
        if (mContext instanceof Activity) {
            refreshDots(((Activity) mContext).getWindow().getDecorView(), updatedDots);
        }
    }

    private static void refreshDots(View view, Predicate<PackageUserKey> updatedDots) {
        if (view instanceof BubbleTextView && view.getTag() instanceof ItemInfo) {
            ItemInfo info = (ItemInfo) view.getTag();
            PackageUserKey key = PackageUserKey.fromItemInfo(info);
            if (key != null && updatedDots.test(key)) {
                ((BubbleTextView) view).applyDotState(info, true);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refreshDots(group.getChildAt(i), updatedDots);
            }
        }
    }
}
