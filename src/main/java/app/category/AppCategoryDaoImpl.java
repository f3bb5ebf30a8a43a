/*
 * Looks up one app_category row by package name through Room and turns it into a CategoryEntity,
 * or null when no row matches.
 */
package app.category;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

public final class AppCategoryDaoImpl implements CategoryDao {
    private final RoomDatabase db;

    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Resolves all four columns by name, reads at most the first row because of limit 1, and
     * returns null when the cursor is empty.
     */
    @Override
    public CategoryEntity getByPackageName(String packageName) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from app_category where package_name=? limit 1", 1);
        // A null name is bound as NULL, and package_name=NULL is never true in SQL, so that call
        // returns null.
        if (packageName == null) query.bindNull(1);
        else query.bindString(1, packageName);
        this.db.assertNotSuspendingTransaction();
        CategoryEntity result = null;
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            int packageNameIdx = CursorUtil.getColumnIndexOrThrow(cursor, "package_name");
            int categoryIdx = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int versionIdx = CursorUtil.getColumnIndexOrThrow(cursor, "version");
            int modificationIdx = CursorUtil.getColumnIndexOrThrow(cursor, "modification");
            if (cursor.moveToFirst()) {
                String resolvedPkg = cursor.isNull(packageNameIdx) ? null : cursor.getString(packageNameIdx);
                String resolvedCat = cursor.isNull(categoryIdx) ? null : cursor.getString(categoryIdx);
                // version and modification are read without a null check, unlike the two text
                // columns.
                int resolvedVersion = cursor.getInt(versionIdx);
                long resolvedModification = cursor.getLong(modificationIdx);
                result = new CategoryEntity(resolvedPkg, resolvedCat, resolvedVersion, resolvedModification);
            }
            return result;
        } finally {
            // Runs even when a column lookup throws, so the cursor is closed and the query goes
            // back to Room's pool.
            cursor.close();
            query.release();
        }
    }

    public AppCategoryDaoImpl(RoomDatabase database) {
        this.db = database;
    }
}
