// Stand-in for AOSP Launcher3 com.android.launcher3.LauncherSettings: the launcher database's favorites table.
package com.android.launcher3;

import android.database.sqlite.SQLiteDatabase;

public class LauncherSettings {

    public static final class Favorites {
        public static final String TABLE_NAME = "favorites";

        public static final String _ID = "_id";
        public static final String TITLE = "title";
        public static final String INTENT = "intent";
        public static final String CONTAINER = "container";
        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";
        public static final String ITEM_TYPE = "itemType";
        public static final String APPWIDGET_ID = "appWidgetId";
        public static final String APPWIDGET_PROVIDER = "appWidgetProvider";
        public static final String PROFILE_ID = "profileId";
        public static final String RANK = "rank";
        /** This launcher's folder style (0 plain, 1-3 its other folder types). */
        public static final String FOLDER_TYPE = "folderType";
        /** This launcher's folder cover: the cover's key, an image ("custom:game") or an emoji. */
        public static final String COVER_VALUE = "coverValue";
        public static final String MODIFIED = "modified";
        /** How far a restored item is from usable (0 when it is). */
        public static final String RESTORED = "restored";

        public static final int CONTAINER_DESKTOP = -100;
        public static final int CONTAINER_HOTSEAT = -101;
        public static final int CONTAINER_PREDICTION = -102;
        public static final int CONTAINER_HOTSEAT_PREDICTION = -103;
        public static final int CONTAINER_ALL_APPS = -104;
        /** The deep shortcuts of a popup. */
        public static final int CONTAINER_SHORTCUTS = -107;
        /** The widget picker, and the sheet of an app's widgets from its popup. */
        public static final int CONTAINER_WIDGETS_TRAY = -105;
        public static final int CONTAINER_BOTTOM_WIDGETS_TRAY = -112;

        public static final int ITEM_TYPE_APPLICATION = 0;
        public static final int ITEM_TYPE_FOLDER = 2;
        public static final int ITEM_TYPE_APPWIDGET = 4;
        /** A deep shortcut an app publishes through LauncherApps. */
        public static final int ITEM_TYPE_DEEP_SHORTCUT = 6;

        public static void addTableToDb(SQLiteDatabase db, long myProfileId, boolean optional) {
            addTableToDb(db, myProfileId, optional, TABLE_NAME);
        }

        public static void addTableToDb(SQLiteDatabase db, long myProfileId, boolean optional,
                String tableName) {
            // The table lacks Launcher3's icon, options and appWidgetSource columns, so a query or
            // insert that names them fails here.
            db.execSQL("CREATE TABLE " + (optional ? "IF NOT EXISTS " : "") + tableName + " ("
                    + _ID + " INTEGER PRIMARY KEY,"
                    + TITLE + " TEXT,"
                    + INTENT + " TEXT,"
                    + CONTAINER + " INTEGER,"
                    + SCREEN + " INTEGER,"
                    + CELLX + " INTEGER,"
                    + CELLY + " INTEGER,"
                    + SPANX + " INTEGER,"
                    + SPANY + " INTEGER,"
                    + ITEM_TYPE + " INTEGER,"
                    + APPWIDGET_ID + " INTEGER NOT NULL DEFAULT -1,"
                    + APPWIDGET_PROVIDER + " TEXT,"
                    + PROFILE_ID + " INTEGER DEFAULT " + myProfileId + ","
                    + RANK + " INTEGER NOT NULL DEFAULT 0,"
                    + FOLDER_TYPE + " INTEGER NOT NULL DEFAULT 0,"
                    + COVER_VALUE + " TEXT,"
                    + MODIFIED + " INTEGER NOT NULL DEFAULT 0,"
                    + RESTORED + " INTEGER NOT NULL DEFAULT 0"
                    + ");");
        }
    }
}
