/*
 * Maps app_status rows to AppStatusInfo objects and back through Room. Each read acquires a
 * RoomSQLiteQuery and walks a cursor whose columns it resolves by name. It fills one AppStatusInfo
 * per row and turns the app_event text into an event object with the shared AppEventParser. Each
 * entity write turns that object back into text with the same parser, runs inside a database
 * transaction, and first asserts that it is not inside a suspending transaction.
 */
package app.status;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.categoryorder.AppEventParser;
import kotlinx.coroutines.flow.Flow;

public final class AppStatusDaoImpl implements AppStatusDao {
    /**
     * One parser instance serves both directions: parseEvent for rows read from the cursor, and
     * toJson2 for entities being inserted or updated, which the anonymous adapters reach through
     * getConverter.
     */
    private final AppEventParser converter = new AppEventParser();
    private final RoomDatabase db;
    /**
     * INSERT OR REPLACE means an inserted entity that collides with an existing row on a unique
     * constraint replaces that row instead of failing the batch.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * Deletes and updates both identify a row by the pair intent and profileId taken from the
     * entity.
     */
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Each shared statement hands out a reusable compiled statement on acquire, and the caller
     * must release it after use, which the methods below do in a finally block.
     */
    private final SharedSQLiteStatement clearStatement;
    private final SharedSQLiteStatement setTypeStatement;
    private final SharedSQLiteStatement setRestoredStatement;
    private final SharedSQLiteStatement resetRestoredStatement;
    private final SharedSQLiteStatement setTypeByKeyStatement;
    private final SharedSQLiteStatement setCategoryStatement;
    private final SharedSQLiteStatement setEventStatement;

    // Accessors used by the anonymous adapters and the flow callable.
    static AppEventParser getConverter(AppStatusDaoImpl dao) {
        return dao.converter;
    }

    static RoomDatabase getDb(AppStatusDaoImpl dao) {
        return dao.db;
    }

    public static List emptyList() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Returns every row with no ordering clause, so the order is whatever SQLite yields. Column
     * positions are looked up by name once before the loop, and getColumnIndexOrThrow throws if
     * the table lacks any of the ten columns. String columns are null-checked before reading,
     * while numeric columns are read directly. The list is presized from the cursor's row count,
     * and an empty table yields an empty list rather than null.
     */
    @Override
    public List getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from app_status", 0);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            int intentIdx = CursorUtil.getColumnIndexOrThrow(cursor, "intent");
            int profileIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "profileId");
            int titleIdx = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int restoredIdx = CursorUtil.getColumnIndexOrThrow(cursor, "restored");
            int typeIdx = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int categoryIdx = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int categoryVersionIdx = CursorUtil.getColumnIndexOrThrow(cursor, "category_version");
            int categorySourceIdx = CursorUtil.getColumnIndexOrThrow(cursor, "category_source");
            int modifiedIdx = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
            int eventIdx = CursorUtil.getColumnIndexOrThrow(cursor, "app_event");
            ArrayList items = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                AppStatusInfo item = new AppStatusInfo();
                item.setIntentUriString(cursor.isNull(intentIdx) ? null : cursor.getString(intentIdx));
                item.setProfileId(cursor.getLong(profileIdIdx));
                item.setTitle(cursor.isNull(titleIdx) ? null : cursor.getString(titleIdx));
                item.setRestored(cursor.getInt(restoredIdx));
                item.setType(cursor.getInt(typeIdx));
                item.setCategory(cursor.isNull(categoryIdx) ? null : cursor.getString(categoryIdx));
                item.setCategoryVersion(cursor.getInt(categoryVersionIdx));
                item.setCategorySource(cursor.isNull(categorySourceIdx) ? null : cursor.getString(categorySourceIdx));
                item.setModified(cursor.getLong(modifiedIdx));
                String eventJson = cursor.isNull(eventIdx) ? null : cursor.getString(eventIdx);
                item.setAppEvent(this.converter.parseEvent(eventJson));
                items.add(item);
            }
            return items;
        } finally {
            // Cursor and query are closed and released even if a column lookup or the parser
            // throws.
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns a cold Flow: nothing is queried until it is collected. Room then re-runs the
     * callable each time the app_status table is reported as changed and emits a freshly built
     * list every time. The false argument means the callable is not wrapped in a transaction.
     */
    @Override
    public Flow getFlow() {
        // The query is acquired once and shared by every run of the callable, so it cannot be
        // released after a single run.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from app_status", 0);
        return CoroutinesRoom.createFlow(this.db, false, new String[]{"app_status"}, new Callable() {
            @Override
            public List call() {
                Cursor cursor = DBUtil.query(getDb(AppStatusDaoImpl.this), query, false, null);
                try {
                    int intentIdx = CursorUtil.getColumnIndexOrThrow(cursor, "intent");
                    int profileIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "profileId");
                    int titleIdx = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int restoredIdx = CursorUtil.getColumnIndexOrThrow(cursor, "restored");
                    int typeIdx = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int categoryIdx = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                    int categoryVersionIdx = CursorUtil.getColumnIndexOrThrow(cursor, "category_version");
                    int categorySourceIdx = CursorUtil.getColumnIndexOrThrow(cursor, "category_source");
                    int modifiedIdx = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
                    int eventIdx = CursorUtil.getColumnIndexOrThrow(cursor, "app_event");
                    ArrayList items = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        AppStatusInfo item = new AppStatusInfo();
                        item.setIntentUriString(cursor.isNull(intentIdx) ? null : cursor.getString(intentIdx));
                        item.setProfileId(cursor.getLong(profileIdIdx));
                        item.setTitle(cursor.isNull(titleIdx) ? null : cursor.getString(titleIdx));
                        item.setRestored(cursor.getInt(restoredIdx));
                        item.setType(cursor.getInt(typeIdx));
                        item.setCategory(cursor.isNull(categoryIdx) ? null : cursor.getString(categoryIdx));
                        item.setCategoryVersion(cursor.getInt(categoryVersionIdx));
                        item.setCategorySource(cursor.isNull(categorySourceIdx) ? null : cursor.getString(categorySourceIdx));
                        item.setModified(cursor.getLong(modifiedIdx));
                        String eventJson = cursor.isNull(eventIdx) ? null : cursor.getString(eventIdx);
                        item.setAppEvent(getConverter(AppStatusDaoImpl.this).parseEvent(eventJson));
                        items.add(item);
                    }
                    return items;
                } finally {
                    // Only the cursor is closed per run, and the query stays open for the next
                    // emission.
                    cursor.close();
                }
            }

            // The shared query is released only when the callable itself is garbage-collected,
            // which ties its lifetime to the flow rather than to any one collection.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * The whole array goes in one transaction. If binding or inserting any entity throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back the entities already
     * written, so a batch is stored entirely or not at all. An empty array opens and commits a
     * transaction that writes nothing.
     */
    @Override
    public void insert(AppStatusInfo... items) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.insertAdapter.insert(items);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Deletes each entity's row by intent and profileId in one transaction, and entities with no
     * matching row are skipped without error. The count from handleMultiple is not returned, so
     * callers cannot tell how many rows went.
     */
    @Override
    public void delete(AppStatusInfo... items) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            this.deleteAdapter.handleMultiple(items);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Sets restored to the given value on every row, since the statement has no WHERE clause, and
     * returns how many rows it touched. For a table of 5 rows, clearRestored(0) writes 0 into all
     * five and returns 5. The statement is acquired before the transaction and released in the
     * outer finally, so it goes back to the pool even when the update throws.
     */
    @Override
    public int clearRestored(int restored) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.resetRestoredStatement.acquire();
        statement.bindLong(1, restored);
        try {
            this.db.beginTransaction();
            try {
                int count = statement.executeUpdateDelete();
                this.db.setTransactionSuccessful();
                return count;
            } finally {
                this.db.endTransaction();
            }
        } finally {
            this.resetRestoredStatement.release(statement);
        }
    }

    /**
     * Rewrites all columns of each entity's row, matched by intent and profileId, in one
     * transaction, and returns the summed number of rows changed. An entity with no stored row
     * adds 0, so update(a, b) with only a stored returns 1. UPDATE OR ABORT makes a constraint
     * conflict throw, which skips setTransactionSuccessful and rolls back the earlier updates of
     * the batch.
     */
    @Override
    public int update(AppStatusInfo... items) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            int count = this.updateAdapter.handleMultiple(items) + 0;
            this.db.setTransactionSuccessful();
            return count;
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Sets restored on every row whose intent equals the argument, across all profiles, since
     * profileId is not in the WHERE clause. Bind position 1 is the value and 2 is the intent,
     * matching the order in the SQL text. A null intent is bound as NULL, and intent=NULL is never
     * true in SQL, so that call changes nothing and returns 0.
     */
    @Override
    public int setRestored(String intent, int restored) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.setRestoredStatement.acquire();
        statement.bindLong(1, restored);
        if (intent == null) statement.bindNull(2);
        else statement.bindString(2, intent);
        try {
            this.db.beginTransaction();
            try {
                int count = statement.executeUpdateDelete();
                this.db.setTransactionSuccessful();
                return count;
            } finally {
                this.db.endTransaction();
            }
        } finally {
            this.setRestoredStatement.release(statement);
        }
    }

    /**
     * Reads the same ten columns as getAll, but only for rows whose type equals the argument.
     * getByType(4) returns the rows stored with type 4, or an empty list when there are none.
     */
    @Override
    public List<AppStatusInfo> getByType(int type) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from app_status where type =?", 1);
        query.bindLong(1, type);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            int intentIdx = CursorUtil.getColumnIndexOrThrow(cursor, "intent");
            int profileIdIdx = CursorUtil.getColumnIndexOrThrow(cursor, "profileId");
            int titleIdx = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int restoredIdx = CursorUtil.getColumnIndexOrThrow(cursor, "restored");
            int typeIdx = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int categoryIdx = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            int categoryVersionIdx = CursorUtil.getColumnIndexOrThrow(cursor, "category_version");
            int categorySourceIdx = CursorUtil.getColumnIndexOrThrow(cursor, "category_source");
            int modifiedIdx = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
            int eventIdx = CursorUtil.getColumnIndexOrThrow(cursor, "app_event");
            ArrayList items = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                AppStatusInfo item = new AppStatusInfo();
                item.setIntentUriString(cursor.isNull(intentIdx) ? null : cursor.getString(intentIdx));
                item.setProfileId(cursor.getLong(profileIdIdx));
                item.setTitle(cursor.isNull(titleIdx) ? null : cursor.getString(titleIdx));
                item.setRestored(cursor.getInt(restoredIdx));
                item.setType(cursor.getInt(typeIdx));
                item.setCategory(cursor.isNull(categoryIdx) ? null : cursor.getString(categoryIdx));
                item.setCategoryVersion(cursor.getInt(categoryVersionIdx));
                item.setCategorySource(cursor.isNull(categorySourceIdx) ? null : cursor.getString(categorySourceIdx));
                item.setModified(cursor.getLong(modifiedIdx));
                String eventJson = cursor.isNull(eventIdx) ? null : cursor.getString(eventIdx);
                item.setAppEvent(this.converter.parseEvent(eventJson));
                items.add(item);
            }
            return items;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Stores the database and wraps each SQL text in a Room adapter or shared statement bound to
     * it, and nothing is run against the database here.
     */
    public AppStatusDaoImpl(RoomDatabase database) {
        this.db = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `app_status` (`intent`,`profileId`,`title`,`restored`,`type`,`category`,`category_version`,`category_source`,`modified`,`app_event`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            // Positions 1 to 10 follow the column list in createQuery, so a column added to the
            // SQL must be bound at the matching position here. Nullable text fields are bound as
            // NULL rather than passed to bindString, and numeric fields are bound as longs.
            protected void bind(SupportSQLiteStatement statement, AppStatusInfo entity) {
                if (entity.getIntentUriString() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getIntentUriString());
                }
                statement.bindLong(2, entity.getProfileId());
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                statement.bindLong(4, entity.getRestored());
                statement.bindLong(5, entity.getType());
                if (entity.getCategory() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getCategory());
                }
                statement.bindLong(7, entity.getCategoryVersion());
                if (entity.getCategorySource() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getCategorySource());
                }
                statement.bindLong(9, entity.getModified());

                // The event object is serialized with the shared parser, and a null result from
                // toJson2 is stored as NULL.
                String eventJson = getConverter(AppStatusDaoImpl.this).toJson2(entity.getAppEvent());
                if (eventJson == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, eventJson);
                }
            }

            // Room calls this untyped overload, which casts and delegates, so passing anything
            // other than an AppStatusInfo throws ClassCastException.
            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (AppStatusInfo) entity);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `app_status` WHERE `intent` = ? AND `profileId` = ?";
            }

            // Binds only the two key columns. An entity whose intent is null binds NULL, which
            // never equals a stored value, so it deletes nothing.
            protected void bind(SupportSQLiteStatement statement, AppStatusInfo entity) {
                if (entity.getIntentUriString() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getIntentUriString());
                }
                statement.bindLong(2, entity.getProfileId());
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (AppStatusInfo) entity);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `app_status` SET `intent` = ?,`profileId` = ?,`title` = ?,`restored` = ?,`type` = ?,`category` = ?,`category_version` = ?,`category_source` = ?,`modified` = ?,`app_event` = ? WHERE `intent` = ? AND `profileId` = ?";
            }

            // Positions 1 to 10 carry the new values in the same order as the insert binding, and
            // positions 11 and 12 repeat intent and profileId for the WHERE clause.
            protected void bind(SupportSQLiteStatement statement, AppStatusInfo entity) {
                if (entity.getIntentUriString() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getIntentUriString());
                }
                statement.bindLong(2, entity.getProfileId());
                if (entity.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTitle());
                }
                statement.bindLong(4, entity.getRestored());
                statement.bindLong(5, entity.getType());
                if (entity.getCategory() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getCategory());
                }
                statement.bindLong(7, entity.getCategoryVersion());
                if (entity.getCategorySource() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getCategorySource());
                }
                statement.bindLong(9, entity.getModified());

                String eventJson = getConverter(AppStatusDaoImpl.this).toJson2(entity.getAppEvent());
                if (eventJson == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, eventJson);
                }

                // The key is taken from the same entity as the new values, so an update can change
                // every other column but never moves a row to a different intent or profileId.
                if (entity.getIntentUriString() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getIntentUriString());
                }
                statement.bindLong(12, entity.getProfileId());
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (AppStatusInfo) entity);
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from app_status";
            }
        };
        this.setTypeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE app_status SET type = 1 where type =4 ";
            }
        };
        // Parameter 1 is the new restored value and parameter 2 the intent, the order in which
        // setRestored binds them.
        this.setRestoredStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE app_status SET restored=? WHERE intent=?";
            }
        };
        // With no WHERE clause, the single parameter is written into every row.
        this.resetRestoredStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE app_status SET restored=?";
            }
        };
        // The new value comes first, then intent and profileId, as in the two statements that
        // follow.
        this.setTypeByKeyStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE app_status SET type=? where intent=? and profileId=?";
            }
        };
        this.setCategoryStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE app_status SET category=? where intent=? and profileId=?";
            }
        };
        this.setEventStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE app_status SET app_event =? where intent=? and profileId=?";
            }
        };
    }
}
