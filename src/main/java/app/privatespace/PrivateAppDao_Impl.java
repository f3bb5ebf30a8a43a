/*
 * Reads and writes the private_app table through Room. The constructor builds one insertion
 * adapter and two reusable delete statements. Each write method runs its statement in its own
 * transaction and commits only once the statement returns. Every method first asserts that it is
 * not running inside a suspending transaction.
 */
package app.privatespace;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for private_app, in the shape Room generates: rows are keyed by package and user, and
 * an insert replaces the row of the same key.
 */
public final class PrivateAppDao_Impl implements PrivateAppDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<PrivateAppInfo> insertAdapter;
    private final SharedSQLiteStatement deleteStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    public PrivateAppDao_Impl(RoomDatabase database) {
        this.db = database;
        this.insertAdapter = new EntityInsertionAdapter<PrivateAppInfo>(database) {
            @Override
            protected String createQuery() {
                // The three placeholders are filled by bind below in this column order: modified,
                // package, user.
                return "INSERT OR REPLACE INTO `private_app` (`modified`,`package`,`user`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, PrivateAppInfo entity) {
                statement.bindLong(1, entity.getModified());
                statement.bindString(2, entity.getPackageName());
                statement.bindLong(3, entity.getUser());
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM private_app WHERE package = ? AND user = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM private_app";
            }
        };
    }

    @Override
    public void insert(PrivateAppInfo info) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertAdapter.insert(info);
            // endTransaction rolls back unless this flag was set, so an exception from insert
            // leaves nothing written.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<PrivateAppInfo> infos) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The whole list shares one transaction, so if any row fails, none of the list is
            // kept.
            insertAdapter.insert(infos);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(String packageName, int user) {
        db.assertNotSuspendingTransaction();
        // The shared compiled statement is bound before the transaction begins and released in the
        // outer finally, even if the delete throws, so later calls can reuse it.
        SupportSQLiteStatement statement = deleteStatement.acquire();
        statement.bindString(1, packageName);
        statement.bindLong(2, user);
        try {
            db.beginTransaction();
            try {
                // A package and user with no matching row is not an error; the statement simply
                // changes nothing.
                statement.executeUpdateDelete();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            deleteStatement.release(statement);
        }
    }

    @Override
    public void deleteAll() {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        try {
            db.beginTransaction();
            try {
                statement.executeUpdateDelete();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            deleteAllStatement.release(statement);
        }
    }

    @Override
    public List<PrivateAppInfo> getAll() {
        // The query has no placeholders, so no arguments are bound, and with no ORDER BY the row
        // order is whatever SQLite returns.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM private_app", 0);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // Column indexes are looked up by name once, so the table's column order does not
            // matter; a missing column throws IllegalArgumentException.
            int modifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
            int packageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "package");
            int userIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user");
            // The list is sized from the row count, and an empty table gives an empty list, never
            // null.
            List<PrivateAppInfo> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new PrivateAppInfo(cursor.getLong(modifiedIndex),
                        cursor.getString(packageIndex), cursor.getInt(userIndex)));
            }
            return result;
        } finally {
            // The cursor is closed and the query released even when building a row throws.
            cursor.close();
            query.release();
        }
    }
}
