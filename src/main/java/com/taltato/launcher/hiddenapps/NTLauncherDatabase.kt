/*
 * Defines the Room database nt_launcher.db, which holds the app-status and private-app tables at
 * schema version 5, and hands out one shared instance. Upgrades from versions 1 through 4 run the
 * listed migrations in order. When no migration path exists, Room drops and recreates the tables,
 * and the destructive-migration callback then clears the stored category version.
 * handleIntegrityError is the recovery path for Room's integrity-check failure: it deletes the
 * database file, clears the same preference and kills the process shortly afterwards, so a later
 * start opens a new empty file.
 */
package com.taltato.launcher.hiddenapps

import android.content.Context
import android.os.Process
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.binder.ExecutorUtils
import app.binder.Logger
import app.categoryorder.AppEventParser
import app.privatespace.PrivateAppDao
import app.privatespace.PrivateAppInfo
import app.status.AppStatusDao
import app.status.AppStatusInfo
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.logging.FileLog
import com.taltato.launcher.BaseApplication

/**
 * RoomDatabase for Launcher
 */


@TypeConverters(
    AppEventParser::class
)
@Database(
    entities = [AppStatusInfo::class, PrivateAppInfo::class],
    exportSchema = false,
    version = 5
)
abstract class NTLauncherDatabase : RoomDatabase() {

    abstract fun getAppStatusDao(): AppStatusDao

    abstract fun getPrivateAppDao(): PrivateAppDao

    /**
     * Returns false, so the caller rethrows, when the message does not mention Room's integrity
     * check or when the deletion or scheduling throws. Returns true once the file is deleted and
     * the kill is queued; the kill runs on the main thread about 200 ms later.
     */
    fun handleIntegrityError(exception: IllegalStateException): Boolean {
        if (exception.message?.contains("Room cannot verify the data integrity") == false) {
            Logger.warn(TAG,"Do not handle exceptions other than DatabaseIntegrityError")
            return false
        }
        return try {
            // 删除损坏的数据库文件
            BaseApplication.requireApplication().deleteDatabase("nt_launcher.db")
            removeCategoryVersionPref()
            // 延迟后重启进程
            ExecutorUtils.postToMainDelayed({
                Logger.error(TAG,"deleted db due to integrity error, going to restart process")
                Process.killProcess(Process.myPid())
            }, 200L)
            true
        } catch (e: Exception) {
            Logger.error(TAG,"Failed to handle database integrity error", e)
            false
        }
    }

    companion object {

        private const val TAG = "NTLauncherDatabase"

        /**
         * Volatile so that the unlocked first check in getDatabase sees an instance published by
         * another thread.
         */
        @Volatile
        private var instance: NTLauncherDatabase? = null

        /**
         * Adds a restored flag to the old HiddenApp table; existing rows get 0.
         */
        private val migration1to2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE HiddenApp ADD COLUMN restored INTEGER NOT NULL DEFAULT 0;")
                FileLog.d(TAG, "migrations_1_2")
            }
        }

        /**
         * Moves HiddenApp rows into the new app_status table, copying intent, profileId, title,
         * restored and modified. The other columns take their defaults, so every migrated row gets
         * type 4 and category unknown. If any step throws, both tables are dropped and app_status
         * is recreated empty, so the upgrade still produces the new schema but without the old
         * rows.
         */
        private val migration2to3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    createAppStatusTable(database)
                    database.execSQL(
                        "INSERT INTO app_status (" +
                                "intent, " +
                                "profileId, " +
                                "title, " +
                                "restored, " +
                                "modified) " +
                                "SELECT " +
                                "intent, " +
                                "profileId, " +
                                "title, " +
                                "restored, " +
                                "modified " +
                                "FROM HiddenApp;"
                    )
                    database.execSQL("DROP TABLE HiddenApp;")
                    FileLog.d(TAG, "migrations_2_3:table renamed and added type, category and category_version column.")
                } catch (e: Exception) {
                    FileLog.d(TAG, "migrations_2_3: failed with ${e.message}, will recreate empty db")
                    onCreateEmptyDb(database)
                }
            }
        }

        /**
         * Existing rows get an empty app_event string.
         */
        private val migration3to4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE app_status ADD COLUMN app_event TEXT NOT NULL DEFAULT '';")
                FileLog.d(TAG, "migrations_3_4:Add new column app_event to save user event data.")
            }
        }

        /**
         * A failure to create private_app is only logged, and the upgrade still continues to
         * version 5.
         */
        private val migration4to5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    database.execSQL("CREATE TABLE IF NOT EXISTS private_app (\n" +
                            "    modified INTEGER NOT NULL,\n" +
                            "    package TEXT NOT NULL,\n" +
                            "    user INTEGER NOT NULL,\n" +
                            "    PRIMARY KEY (package, user)\n" +
                            ")")
                    FileLog.d(TAG, "migrations_4_5:Add new TABLE private_app to save private apps sort data.")
                } catch (e: Exception) {
                    FileLog.e(TAG, "migrations_4_5: Failed to create table: ${e.message}")
                }
            }
        }

        /**
         * Room calls this after wiping the tables during the fallback destructive migration, and
         * the category-version preference is cleared along with the data.
         */
        class DestructiveMigrationCallback : RoomDatabase.Callback() {
            override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
                super.onDestructiveMigration(db)
                removeCategoryVersionPref()
            }
        }

        private fun createCallback(): RoomDatabase.Callback {
            return DestructiveMigrationCallback()
        }

        /**
         * Drops any existing app_status table first, so a retry after a partly failed migration
         * starts from an empty table. It also clears the category-version preference.
         */
        private fun createAppStatusTable(database: SupportSQLiteDatabase) {
            database.execSQL("DROP TABLE IF EXISTS app_status;")
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS app_status (" +
                        "intent TEXT NOT NULL, " +
                        "profileId INTEGER NOT NULL DEFAULT 0, " +
                        "title TEXT, " +
                        "restored INTEGER NOT NULL DEFAULT 0, " +
                        "type INTEGER NOT NULL DEFAULT 4, " +
                        "category TEXT NOT NULL DEFAULT unknown, " +
                        "category_version INTEGER NOT NULL DEFAULT -1, " +
                        "category_source TEXT NOT NULL DEFAULT local, " +
                        "modified INTEGER NOT NULL DEFAULT 0, " +
                        "PRIMARY KEY (intent, profileId)" +
                        ");"
            )
            LauncherPrefs.get(BaseApplication.requireApplication()).remove(LauncherPrefs.CURRENT_CATEGORY_VERSION)
        }

        /**
         * Used as the failure path of the 2→3 migration: removes the legacy table and leaves an
         * empty app_status table.
         */
        private fun onCreateEmptyDb(database: SupportSQLiteDatabase) {
            database.execSQL("DROP TABLE IF EXISTS HiddenApp;")
            createAppStatusTable(database)
            FileLog.d(TAG, "onCreateEmptyDB done")
        }

        private fun removeCategoryVersionPref() {
            LauncherPrefs.get(BaseApplication.requireApplication()).remove(LauncherPrefs.CURRENT_CATEGORY_VERSION)
        }

        /**
         * Double-checked locking: the first check skips the lock once an instance exists, and the
         * second stops two threads that both saw null from each building a database. Only the
         * first caller's context is used to build it.
         */
        fun getDatabase(context: Context): NTLauncherDatabase {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = Room.databaseBuilder(
                            context,
                            NTLauncherDatabase::class.java,
                            "nt_launcher.db"
                        ).addMigrations(
                            migration1to2, migration2to3, migration3to4, migration4to5
                        )
                                .fallbackToDestructiveMigration()
                            .addCallback(
                                createCallback()
                            ).build()
                    }
                }
            }
            return instance!!
        }
    }


}
