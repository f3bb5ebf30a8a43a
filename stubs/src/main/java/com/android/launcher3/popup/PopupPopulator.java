// Stand-in for AOSP Launcher3 com.android.launcher3.popup.PopupPopulator: which deep shortcuts of an app the popup shows, in what order.
package com.android.launcher3.popup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.LauncherApps.ShortcutQuery;
import android.content.pm.ShortcutInfo;
import android.os.UserHandle;
import android.util.Log;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.model.data.WorkspaceItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PopupPopulator {

    private static final String TAG = "PopupPopulator";

    /** At most this many deep shortcuts show in a popup. */
    public static final int MAX_SHORTCUTS = 4;

    public static final String INTENT_CATEGORY = "com.android.launcher3.DEEP_SHORTCUT";
    public static final String EXTRA_SHORTCUT_ID = "shortcut_id";

    /**
     * The published (manifest and dynamic) enabled shortcuts of the activity, sorted and filtered
     * as the popup shows them.
     */
    public static List<ShortcutInfo> queryForComponent(Context context, ComponentName activity,
            UserHandle user) {
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        List<ShortcutInfo> result = new ArrayList<>();
        try {
            if (!launcherApps.hasShortcutHostPermission()) return result;
            ShortcutQuery query = new ShortcutQuery()
                    .setQueryFlags(ShortcutQuery.FLAG_MATCH_DYNAMIC | ShortcutQuery.FLAG_MATCH_MANIFEST)
                    .setPackage(activity.getPackageName())
                    .setActivity(activity);
            List<ShortcutInfo> shortcuts = launcherApps.getShortcuts(query, user);
            if (shortcuts == null) return result;
            for (ShortcutInfo si : shortcuts) {
                if (!si.isEnabled() || !activity.getPackageName().equals(si.getPackage())) continue;
                if (si.getActivity() != null && !activity.equals(si.getActivity())) continue;
                result.add(si);
            }
        } catch (SecurityException | IllegalStateException e) {
            Log.e(TAG, "Failed to query for shortcuts of " + activity, e);
        }
        return sortAndFilterShortcuts(result);
    }

    /** At most this many of the shortcuts shown are dynamic ones (when there are more). */
    private static final int NUM_DYNAMIC = 2;

    /**
     * Sorts the shortcuts, manifest ones first, each group by rank, and keeps MAX_SHORTCUTS of
     * them, up to NUM_DYNAMIC of those dynamic.
     */
    public static List<ShortcutInfo> sortAndFilterShortcuts(List<ShortcutInfo> shortcuts) {
        Collections.sort(shortcuts, (a, b) -> {
            if (a.isDeclaredInManifest() != b.isDeclaredInManifest()) {
                return a.isDeclaredInManifest() ? -1 : 1;
            }
            return Integer.compare(a.getRank(), b.getRank());
        });
        if (shortcuts.size() <= MAX_SHORTCUTS) return shortcuts;
        List<ShortcutInfo> filtered = new ArrayList<>(MAX_SHORTCUTS);
        int numDynamic = 0;
        for (ShortcutInfo shortcut : shortcuts) {
            int filteredSize = filtered.size();
            if (filteredSize < MAX_SHORTCUTS) {
                filtered.add(shortcut);
                if (shortcut.isDynamic()) numDynamic++;
            } else if (shortcut.isDynamic() && numDynamic < NUM_DYNAMIC) {
                // A dynamic shortcut takes the place of the last manifest one.
                numDynamic++;
                filtered.remove(filteredSize - numDynamic);
                filtered.add(shortcut);
            }
        }
        return filtered;
    }

    /** The launcher item of a deep shortcut (what a tap starts, what a drag puts on home). */
    public static WorkspaceItemInfo makeShortcutItem(ShortcutInfo shortcut) {
        WorkspaceItemInfo si = new WorkspaceItemInfo();
        si.itemType = Favorites.ITEM_TYPE_DEEP_SHORTCUT;
        si.user = shortcut.getUserHandle();
        si.title = shortcut.getShortLabel();
        si.intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(INTENT_CATEGORY)
                .setPackage(shortcut.getPackage())
                .setComponent(shortcut.getActivity())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                .putExtra(EXTRA_SHORTCUT_ID, shortcut.getId());
        return si;
    }
}
