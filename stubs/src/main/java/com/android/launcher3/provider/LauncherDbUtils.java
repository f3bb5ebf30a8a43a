// Stand-in for AOSP Launcher3 com.android.launcher3.provider.LauncherDbUtils: queries over the favorites table (with this launcher's reflow look-ups).
package com.android.launcher3.provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.launcher3.LauncherSettings.Favorites;

public class LauncherDbUtils {

    private static final String[] REPLACEMENT_COLUMNS = {Favorites._ID, Favorites.TITLE,
            Favorites.INTENT, Favorites.SCREEN, Favorites.CELLX, Favorites.CELLY};

    private static final String DESKTOP_APP = Favorites.CONTAINER + " = " + Favorites.CONTAINER_DESKTOP
            + " AND " + Favorites.ITEM_TYPE + " = " + Favorites.ITEM_TYPE_APPLICATION;

    /** The first home-screen app after the cell (cellX, cellY) on the screen, in reading order. */
    public static Cursor queryReplacementItemCursor(SQLiteDatabase db, int screen,
            Integer cellX, Integer cellY) {
        int x = cellX == null ? 0 : cellX;
        int y = cellY == null ? 0 : cellY;
        return db.query(Favorites.TABLE_NAME, REPLACEMENT_COLUMNS,
                DESKTOP_APP + " AND " + Favorites.SCREEN + " = ? AND (" + Favorites.CELLY + " > ? OR ("
                        + Favorites.CELLY + " = ? AND " + Favorites.CELLX + " > ?))",
                new String[]{String.valueOf(screen), String.valueOf(y), String.valueOf(y),
                        String.valueOf(x)},
                null, null, Favorites.CELLY + ", " + Favorites.CELLX, "1");
    }

    /** The first home-screen app on a page after the screen, in reading order. */
    public static Cursor queryCrossScreenReplacementCursor(SQLiteDatabase db, int screen) {
        return db.query(Favorites.TABLE_NAME, REPLACEMENT_COLUMNS,
                DESKTOP_APP + " AND " + Favorites.SCREEN + " > ?",
                new String[]{String.valueOf(screen)},
                null, null, Favorites.SCREEN + ", " + Favorites.CELLY + ", " + Favorites.CELLX, "1");
    }
}
