// Stand-in for AOSP Launcher3 com.android.launcher3.backuprestore.LauncherRestoreEventLogger: counts items restored or dropped while restoring a backup.
package com.android.launcher3.backuprestore;

import java.util.HashMap;
import java.util.Map;

public class LauncherRestoreEventLogger {

    private final Map<Integer, Integer> mRestored = new HashMap<>();
    private final Map<String, Integer> mErrors = new HashMap<>();

    public void logSingleFavoritesItemRestored(int favoritesId) {
        mRestored.merge(favoritesId, 1, Integer::sum);
    }

    public void logSingleFavoritesItemRestoreFailed(int favoritesId, String error) {
        mErrors.merge(error, 1, Integer::sum);
    }
}
