/*
 * Extends the launcher database controller with support for switching between named database
 * files. It also copies the favorites table into the table names from FavoritesTableName and moves
 * items out of the way before default favorites are loaded. getOpenHelper lazily creates the
 * database the first time it is needed, and most operations go through it. switchDatabase and
 * copyFavoritesBetweenDbs replace mOpenHelper, so every later call uses the new helper. Grid
 * migration is handed to GridSizeMigrationTask, and the companion compares a device grid's
 * database file name with a given helper's.
 */
package app.status

import android.content.Context
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.LauncherAppState
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.model.DatabaseHelper
import com.android.launcher3.model.DeviceGridState
import com.android.launcher3.model.LayoutParserFactory
import com.android.launcher3.model.ModelDbController
import com.android.launcher3.model.ModelDelegate
import com.android.launcher3.pm.UserCache
import com.android.launcher3.provider.LauncherDbUtils
import com.taltato.launcher.FavoritesTableName
import app.db.deleteOtherGridDatabases
import app.binder.Logger
import migration.GridSizeMigrationTask

class NtModelDbController(
    context: Context, idp: InvariantDeviceProfile, prefs: LauncherPrefs, userCache: UserCache, layoutParserFactory: LayoutParserFactory
) : ModelDbController(context, idp, prefs, userCache, layoutParserFactory) {

    private fun copyFavoritesBetweenDbs(context: Context) {
        // The old helper is captured before mOpenHelper is replaced, so the favorites table can
        // still be read from it. It is closed afterwards only when createDatabaseHelper returned a
        // different object, so a reused helper is never closed under itself.
        val oldDb = getOpenHelper()
        mOpenHelper = createDatabaseHelper(true)
        val newDb = getOpenHelper()
        LauncherDbUtils.copyTable(
            oldDb.readableDatabase, "favorites",
            newDb.writableDatabase, FavoritesTableName.getTableName(false),
            context
        )
        // Close the old db
        if (oldDb != newDb) oldDb.close()
    }

    private fun copyFavoritesWithinDb(context: Context) {
        // Copy the favorites into the other table of the same db
        val db1 = getDb()
        // Both handles come from getDb, so source and destination are the same database and only
        // the table names differ. The assertions throw if getDb returns null.
        val db2 = getDb()
        LauncherDbUtils.copyTable(
            db1!!, "favorites",
            db2!!, FavoritesTableName.getTableName(true), context
        )
    }

    fun deleteDatabase(context: Context) {
        val dbName = getOpenHelper().databaseName
        // The assertion throws when the helper has no file name, as for an in-memory SQLite
        // database.
        deleteOtherGridDatabases(context, dbName!!)
    }

    fun initializeMaxIds() {
        val helper = getOpenHelper()
        helper.forceInitializeMaxIds()
    }

    /**
     * Returns the existing helper. Otherwise it calls createDbIfNotExists and relies on that call
     * having set mOpenHelper; the assertion throws if it did not.
     */
    fun getOpenHelper() = mOpenHelper ?: run {
        createDbIfNotExists()
        mOpenHelper!!
    }

    fun copyFavorites(context: Context, withinDb: Boolean): Boolean {
        if (withinDb) {
            copyFavoritesWithinDb(context)
        } else {
            copyFavoritesBetweenDbs(context)
        }
        // Always returns true; a failed copy surfaces as an exception from
        // LauncherDbUtils.copyTable instead.
        return true
    }

    fun markEmptyDbCreated(context: Context, dbName: String) {
        // The key is derived from the database name, so each database file keeps its own flag.
        LauncherPrefs.get(context)
            .putSync(getEmptyDbCreatedKey(dbName).to(true))
    }

    fun switchDatabase(targetDBName: String) {
        val curName = getOpenHelper().databaseName
        // Switching to the name already open does nothing. Otherwise the current helper is closed
        // before a helper for the target name replaces it.
        if (targetDBName != curName) {
            mOpenHelper?.close()
            mOpenHelper = createDatabaseHelper(false, targetDBName)
        }
    }

    companion object GridMigrationChecker {

        /**
         * Decide if source and target db are the same.
         *
         * @return true if source db equals target db
         */
        fun isSameGridDb(
            idp: InvariantDeviceProfile,
            alternativeOpenHelper: DatabaseHelper?
        ): Boolean {
            val targetDbFileName = DeviceGridState(idp).dbFile
            val sourceDbFileName = alternativeOpenHelper?.databaseName

            // Equal names count as the same database, including both being null. A null helper
            // against a non-null target file gives false.
            if (targetDbFileName == sourceDbFileName) {
                Logger.warn(
                    "ModelDbController", "migrateGridIfNeeded - target db is same as current: $targetDbFileName"
                )
                return true
            }
            return false
        }
    }

    fun shiftScreensAndLoadDefaults(context: Context) {
        val app = LauncherAppState.getInstance(context)
        // The transaction runs on the controller held by the app's model, while
        // loadDefaultFavoritesIfNecessary below runs on this instance.
        val  modelDbController = app.model.modelDbController
        // Worked example: desktop items on screens 0 and 1 move to screens 1 and 2. The second
        // statement then moves dock items to container -100, row 0, on screen 3, which is the new
        // maximum 2 plus 1. Both updates take effect only if commit is reached.
        modelDbController.newTransaction().use { transaction ->
            // Shift desktop items by one screen.
            transaction.db.execSQL("UPDATE favorites SET screen = (screen+1), modified = " + System.currentTimeMillis() + " " +
                        "WHERE container = -100")
            // The dock's items go to a page of their own after those, so the default dock is
            // loaded into an empty dock.
            transaction.db.execSQL("UPDATE favorites SET container = ?, cellY = 0, screen = (SELECT " +
                    "IFNULL(MAX(screen), 0) + 1 FROM favorites WHERE container = ?) WHERE container = ?",
                arrayOf<Any>(-100, -100, -101))
            transaction.commit()
        }
        // Runs only after the transaction above has been committed and closed.
        loadDefaultFavoritesIfNecessary(true)
    }

    /**
     * Delegates the grid migration to [GridSizeMigrationTask].
     */
    override fun migrateGridIfNeeded(modelDelegate: ModelDelegate): Boolean {
        // modelDelegate and the base implementation are not used; the result is whatever
        // GridSizeMigrationTask.migrateIfNeeded returns.
        return GridSizeMigrationTask.migrateIfNeeded(mContext)
    }
}
