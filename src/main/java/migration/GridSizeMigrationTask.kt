/*
 * Decides whether the launcher grid needs migrating and runs FavoritesProcessor inside a database
 * transaction when it does. migrateIfNeeded and migrateGridIfNeeded compare the stored grid state
 * with the target profile and then call migrateGrid. migrateGrid prepares the migration database,
 * runs the processor, commits, and saves the new grid state for non-preview runs. An instance only
 * wraps a FavoritesProcessor built from its constructor arguments.
 */
package migration

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Point
import app.binder.Logger
import app.status.NtModelDbController
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.LauncherAppState
import com.android.launcher3.graphics.LauncherPreviewRenderer
import com.android.launcher3.logging.FileLog
import com.android.launcher3.model.DeviceGridState
import com.android.launcher3.model.GridSizeMigrationDBController

internal class GridSizeMigrationTask(
  isPreview: Boolean,
  db: SQLiteDatabase,
  hotseatSize: Int,
  targetSize: Point,
  srcSize: Point
) {

    private val migrator =
        FavoritesProcessor(isPreview, db, hotseatSize, targetSize, srcSize)

    fun migrate() {
        migrator.migrate()
    }

    companion object {

        fun migrateIfNeeded(context: Context): Boolean {
            // A preview context never migrates and reports success.
            if (context is LauncherPreviewRenderer.PreviewContext) {
                return true
            }

            val idp = LauncherAppState.getIDP(context)
            return migrateGridIfNeeded(context, idp)
        }

        fun migrateGridIfNeeded(
          context: Context,
          targetIDP: InvariantDeviceProfile,
          isDummyGrid: Boolean = false
        ): Boolean {
            val oldDeviceState = DeviceGridState(context)
            val newDeviceState = DeviceGridState(targetIDP)
            if (Logger.isDebugEnabled) {
                Logger.debug(
                    "NTGridSizeMigrationTask",
                    "migrateGridIfNeed: src $oldDeviceState, dst $newDeviceState"
                )
            }
            // isDummyGrid forces a migration even when the two states match.
            if (isDummyGrid || GridSizeMigrationDBController.needsToMigrate(
                    oldDeviceState,
                    newDeviceState
                )
            ) {
                val currentModelDbController =
                    LauncherAppState.getInstance(context).model.modelDbController
                // If the target grid's database is the one already open, the call stack is logged
                // and false is returned without migrating.
                if (NtModelDbController.isSameGridDb(
                        targetIDP, (currentModelDbController as? NtModelDbController)?.getOpenHelper()
                    )
                ) {
                    val currentCallStack = Logger.getCallStack(5, true)
                    FileLog.e(
                        "NTGridSizeMigrationTask",
                        "migrateGridIfNeed: gonna migrate grid but finding same db, src $oldDeviceState, dst $newDeviceState.  callstack is $currentCallStack"
                    )
                    return false
                }
                // The source size comes from the stored state's columns and rows, e.g. 4 by 5
                // gives Point(4, 5).
                return migrateGrid(
                    context,
                    isDummyGrid,
                    targetIDP,
                    Point(oldDeviceState.columns, oldDeviceState.rows)
                )
            }
            // No migration needed counts as success.
            return true
        }

        /**
         * Delegates straight to GridSizeMigrationDBController; unlike migrateGridIfNeeded, it runs
         * nothing.
         */
        fun needsMigration(context: Context, destProfile: InvariantDeviceProfile?): Boolean {
            return GridSizeMigrationDBController.needsToMigrate(context, destProfile)
        }

        fun migrateGrid(
          context: Context,
          isPreview: Boolean,
          idp: InvariantDeviceProfile,
          srcSize: Point
        ): Boolean {
            val dbController = LauncherAppState.getInstance(context).model.modelDbController

            val currentDB = dbController.prepareMigrationDb(context, isPreview)

            // When preparation returns false, the method returns false before opening a
            // transaction or writing grid state.
            return if (!currentDB) {
                false
            } else {
                val currentTimeMillis = System.currentTimeMillis()
                // Any exception from the processor, onGridMigrated or commit is caught here,
                // logged below and turned into a false result.
                val result = runCatching {
                    dbController.newTransaction().use {
                        GridSizeMigrationTask(
                            isPreview,
                            it.db,
                            idp.numDatabaseHotseatIcons,
                            Point(idp.numColumns, idp.numRows),
                            srcSize
                        ).migrate()
                        // commit is reached only after migrate and, outside preview,
                        // onGridMigrated have returned normally.
                        if (!isPreview) {
                            dbController.onGridMigrated()
                        }
                        it.commit()
                    }
                }
                result.exceptionOrNull()?.let {
                    Logger.warn(
                        "NTGridSizeMigrationTask",
                        "Error during grid migration, error is ${it.message}"
                    )
                }
                Logger.info(
                    "NTGridSizeMigrationTask",
                    "grid migration for ${if (isPreview) "preview" else "apply grid layout"} completed in ${System.currentTimeMillis() - currentTimeMillis} ms"
                )
                // Runs after both success and failure; writeGridState only writes outside preview.
                writeGridState(context, isPreview, idp)
                result.isSuccess
            }
        }

        private fun writeGridState(
          context: Context,
          isPreview: Boolean,
          idp: InvariantDeviceProfile
        ) {
            if (!isPreview) {
                DeviceGridState(idp).writeToPrefs(context)
            }
        }

    }
}
