package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind WeatherDataProvider: one row of weather per location key.
 */
public class WeatherDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "widget_weather.db";
    private static final int DATABASE_VERSION = 1;

    public WeatherDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The unique key lets an insert with CONFLICT_REPLACE overwrite a location's old row.
        db.execSQL("CREATE TABLE weather ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "location_key TEXT UNIQUE, "
                + "data TEXT, "
                + "type INTEGER, "
                + "update_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS weather");
        onCreate(db);
    }
}
