// Stand-in for AOSP Launcher3 com.android.launcher3.shortcuts.ShortcutRequest: a query of app shortcuts through LauncherApps.
package com.android.launcher3.shortcuts;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.LauncherApps.ShortcutQuery;
import android.content.pm.ShortcutInfo;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a LauncherApps shortcut query; its QueryResult lacks Launcher3's wasSuccess, so a failed
 * query and an empty one look alike.
 */
public class ShortcutRequest {

    public static final int ALL = ShortcutQuery.FLAG_MATCH_DYNAMIC
            | ShortcutQuery.FLAG_MATCH_MANIFEST | ShortcutQuery.FLAG_MATCH_PINNED;
    public static final int PUBLISHED = ShortcutQuery.FLAG_MATCH_DYNAMIC
            | ShortcutQuery.FLAG_MATCH_MANIFEST;
    public static final int PINNED = ShortcutQuery.FLAG_MATCH_PINNED;

    private final ShortcutQuery mQuery = new ShortcutQuery();
    private final Context mContext;
    private final UserHandle mUserHandle;

    public ShortcutRequest(Context context, UserHandle user) {
        mContext = context;
        mUserHandle = user;
    }

    /**
     * Launcher3 clears the shortcut ids in this overload, but here ids set by an earlier call stay
     * in the query.
     */
    public ShortcutRequest forPackage(String packageName) {
        mQuery.setPackage(packageName);
        return this;
    }

    /** Only the shortcuts of the package with these ids. */
    public ShortcutRequest forPackage(String packageName, List<String> shortcutIds) {
        mQuery.setPackage(packageName);
        mQuery.setShortcutIds(shortcutIds);
        return this;
    }

    /** Only the shortcuts of the activity (and its package). */
    public ShortcutRequest withContainer(ComponentName activity) {
        if (activity != null) {
            mQuery.setPackage(activity.getPackageName());
            mQuery.setActivity(activity);
        }
        return this;
    }

    /** The shortcuts matching flags (ShortcutQuery.FLAG_MATCH_*); none when the launcher may not read them. */
    public QueryResult query(int flags) {
        mQuery.setQueryFlags(flags);
        try {
            LauncherApps launcherApps = mContext.getSystemService(LauncherApps.class);
            List<ShortcutInfo> shortcuts = launcherApps.getShortcuts(mQuery, mUserHandle);
            return shortcuts == null ? new QueryResult() : new QueryResult(shortcuts);
        } catch (SecurityException | IllegalStateException e) {
            return new QueryResult();
        }
    }

    public static class QueryResult extends ArrayList<ShortcutInfo> {

        QueryResult() {
        }

        QueryResult(List<ShortcutInfo> result) {
            super(result);
        }
    }
}
