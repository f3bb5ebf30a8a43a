// Stand-in for AOSP Launcher3 com.android.launcher3.views.ActivityContext: what launcher views ask of the activity hosting them.
package com.android.launcher3.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.dot.DotInfo;
import com.android.launcher3.dragndrop.DragController;
import com.android.launcher3.dragndrop.DragLayer;
import com.android.launcher3.model.data.ItemInfo;

public interface ActivityContext {

    DeviceProfile getDeviceProfile();

    /** The work-profile strings the model read; null when none were read. */
    default com.android.launcher3.model.StringCache getStringCache() {
        return null;
    }

    default android.view.LayoutInflater getLayoutInflater() {
        return android.view.LayoutInflater.from(asContext());
    }

    /** The app drawer of this context; none for contexts without one. */
    default com.android.launcher3.allapps.ActivityAllAppsContainerView<?> getAppsView() {
        return null;
    }

    /** This launcher's addition: the pager of the drawer and the hidden page; none for contexts without one. */
    default com.taltato.launcher.NTHiddenAppsPagedView<?> getHiddenPagedView() {
        return null;
    }

    /** The root view drags run in; none for contexts without one. */
    default BaseDragLayer<?> getDragLayer() {
        return null;
    }

    /** Where the context's user events are logged. */
    default com.android.launcher3.logging.StatsLogManager getStatsLogManager() {
        return com.android.launcher3.logging.StatsLogManager.newInstance(asContext());
    }

    /** The drag controller; none for contexts that do not drag. */
    default DragController<?> getDragController() {
        return null;
    }

    /** What a tap on an item view (an icon, a popup's deep shortcut) does; nothing by default. */
    default View.OnClickListener getItemOnClickListener() {
        return v -> { };
    }

    /** The notification dot of the item; none where no notifications are listened to. */
    default DotInfo getDotInfoForItem(ItemInfo info) {
        return null;
    }

    /** What accessibility actions item views offer; none by default. */
    default View.AccessibilityDelegate getAccessibilityDelegate() {
        return null;
    }

    /** The per-activity Dagger component, built from the application's component. */
    default com.android.launcher3.dagger.ActivityContextComponent getActivityComponent() {
        return com.android.launcher3.dagger.LauncherComponentProvider.get(asContext())
                .getActivityContextComponentBuilder().activityContext(this)
                .setAllAppsPreloaded(false).build();
    }

    /** The listeners told when the device profile changes; none for contexts that keep none. */
    default java.util.List<DeviceProfile.OnDeviceProfileChangeListener> getOnDeviceProfileChangeListeners() {
        return java.util.Collections.emptyList();
    }

    /** The objects closed when this context is destroyed; only lifecycle-owning contexts keep one. */
    default com.android.launcher3.util.WeakCleanupSet getOwnerCleanupSet() {
        throw new UnsupportedOperationException("This context keeps no cleanup set");
    }

    /** The cache of inflated views reused by this context; only contexts that keep one have it. */
    default com.android.launcher3.util.ViewCache getViewCache() {
        throw new UnsupportedOperationException("This context keeps no view cache");
    }

    /** This launcher's addition: the hidden-apps page this context shows, or null when it has none. */
    default com.taltato.launcher.BaseHiddenPage getNullableHiddenPage() {
        return null;
    }

    /** What a long press on a drawer icon does; nothing by default. */
    default View.OnLongClickListener getAllAppsItemLongClickListener() {
        return v -> false;
    }

    default Context asContext() {
        return (Context) this;
    }

    /** Hides the soft keyboard of this activity's window. */
    default void hideKeyboard() {
        Context context = asContext();
        View root = context instanceof Activity ? ((Activity) context).getWindow().peekDecorView() : null;
        if (root != null) {
            context.getSystemService(InputMethodManager.class).hideSoftInputFromWindow(root.getWindowToken(), 0);
        }
    }

    /** Pauses view updates too costly to run during an app launch animation (none here). */
    default void pauseExpensiveViewUpdates() {
    }

    default void resumeExpensiveViewUpdates() {
    }

    /** This launcher's addition: marks an app transition pending (true) or over (false). */
    default void appTransitionPendingAndCancel(boolean pending) {
    }

    /** A themed context standing for another ActivityContext (views inflated in it find that one). */
    class ActivityContextDelegate extends android.view.ContextThemeWrapper implements ActivityContext {
        private final ActivityContext mDelegate;

        public ActivityContextDelegate(Context context, int themeResId, ActivityContext delegate) {
            super(context, themeResId);
            mDelegate = delegate;
        }

        @Override
        public DeviceProfile getDeviceProfile() {
            return mDelegate.getDeviceProfile();
        }

        @Override
        public BaseDragLayer<?> getDragLayer() {
            return mDelegate.getDragLayer();
        }
    }

    /** The ActivityContext a view's context is, or wraps. */
    @SuppressWarnings("unchecked")
    static <T extends Context & ActivityContext> T lookupContext(Context context) {
        T activityContext = lookupContextNoThrow(context);
        if (activityContext == null) {
            throw new IllegalArgumentException("Cannot find ActivityContext in parent tree");
        }
        return activityContext;
    }

    @SuppressWarnings("unchecked")
    static <T extends Context & ActivityContext> T lookupContextNoThrow(Context context) {
        while (context != null) {
            if (context instanceof ActivityContext) return (T) context;
            if (!(context instanceof ContextWrapper)) return null;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
