/*
 * Runs a one-shot grid database upgrade in two phases, guarded by the in-memory upgraded flag.
 * triggerUpgradeFlow looks at the current grid name. When its normalized form differs, the old
 * name and a ready flag go into LauncherPrefs and the normalized name is returned; otherwise, or
 * for a null or empty name, the flow is marked done. A later upgradeIfNeeded call with the ready
 * flag set switches to the old grid's database and migrates it to the device profile's size. If
 * that fails, it creates an empty database.
 */
package app.upgrade

import android.content.Context
import android.graphics.Point
import app.binder.ExecutorUtils
import app.binder.GridLog
import app.binder.Logger
import app.db.getDatabaseName
import app.layoutconfig.GridNameParser.getColumns
import app.layoutconfig.GridNameParser.getRows
import app.layoutconfig.GridNameUtils
import app.layoutconfig.GridOptions
import app.layoutconfig.GridNameParser.toGridName
import migration.GridSizeMigrationTask
import app.status.NtModelDbController
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.logging.FileLog
import com.android.launcher3.model.ModelDbController

object UpgradeDbTask {
    /**
     * Held only in memory; once set, both entry points return at once until the process restarts.
     */
    private var upgraded = false
    fun triggerUpgradeFlow(context: Context, gridName: String?): String? {
        if (upgraded) {
            Logger.info("UpgradeDbTask", "triggerUpgradeFlow: already completed, skip this flow")
            return gridName
        }
        // A null or empty name is treated as a first-time user: the flow ends and the name is
        // returned unchanged.
        return gridName?.takeIf(String::isNotEmpty)?.let { checkGridCompatibility(context, it) } ?: run {
            markAsDone(context, "First-time users, don't upgrade")
            gridName
        }
    }

    fun upgradeIfNeeded(context: Context, dbController: ModelDbController) {
        if (upgraded) {
            GridLog.logTagged("UpgradeDbTask", "upgradeIfNeed: task was completed")
            return
        }
        if (!isUpgradeCheckReady(context = context)) {
            GridLog.logTagged("UpgradeDbTask", "upgradeIfNeed: task is not ready")
            return
        }
        // A failed migration leaves an empty database, and the task is marked done either way, so
        // its prefs are cleared and it does not run again.
        if (!performUpgrade(context = context, dbController = dbController)) {
            dbController.createEmptyDB()
        }
        markAsDone(context, "Grid's upgrading is completed")
    }

    private fun checkGridCompatibility(context: Context, currentGridName: String): String {
        if (GridNameUtils.isNormalizedDifferent(currentGridName)) {
            FileLog.i("UpgradeDbTask", "checkGridCompatibility: isNotCompatibleGrid, will upgrade later")
            // Prefs are written now but migration waits for upgradeIfNeeded; upgraded stays false
            // so that call can go ahead.
            upgradeGrid(context = context, gridName = currentGridName)
            return GridOptions.normalize(currentGridName)
        }
        // 网格稳定时，跳过升级也需记录状态
        markAsDone(context, "Grid is stable, don't upgrade!", false)
        return currentGridName
    }

    private fun isUpgradeCheckReady(context: Context): Boolean =
        LauncherPrefs.get(context).get(LauncherPrefs.NT_V2_6_GRID_UPDATE_CHECK)

    private fun performUpgrade(context: Context, dbController: ModelDbController): Boolean {
        try {
            val oldGridName = getOldGridName(context)
            // A missing old name counts as success, so no empty database is created.
            if (oldGridName.isNullOrBlank()) {
                FileLog.i("UpgradeDbTask", "performUpgrade: unknown old grid name, hence skips")
                return true
            }
            (dbController as? NtModelDbController)?.switchDatabase(getDatabaseName(oldGridName))
            val startTime = System.currentTimeMillis()
            // The source size is parsed from the old name as columns by rows; the database switch
            // above only happens for an NtModelDbController.
            val targetSize = Point(getColumns(oldGridName), getRows(oldGridName))
            val deviceProfile = InvariantDeviceProfile.INSTANCE.get(context)
            GridSizeMigrationTask.migrateGrid(context = context,
                isPreview = false, idp = deviceProfile, srcSize = targetSize)
            // Reached only if migrateGrid did not throw.
            dbController.clearEmptyDbFlag()
            FileLog.i("UpgradeDbTask", "performUpgrade: migration($oldGridName -> ${toGridName(deviceProfile.numColumns, deviceProfile.numRows)}) " +
                    "succeed in ${System.currentTimeMillis() - startTime}")
            return true
        } catch (e: Exception) {
            FileLog.e("UpgradeDbTask", "performUpgrade: exception = ${e.message}")
            return false
        }
    }

    private fun markAsDone(context: Context, reason: String, resetPrefs: Boolean = true) {
        FileLog.i("UpgradeDbTask", "markAsDone: reason - $reason")
        // Set at once, while pref removal runs later on the IO executor.
        upgraded = true
        if (resetPrefs) {
            ExecutorUtils.executeIo { 
                resetPrefs(context = context)
            }
        }
    }

    private fun upgradeGrid(context: Context, gridName: String) {
        saveOldGridName(context = context, oldGridName = gridName)
        saveUpgradeCheck(context = context, isUpgradeReady = true)
    }

    private fun saveOldGridName(context: Context, oldGridName: String?) {
        oldGridName?.let {
            LauncherPrefs.get(context).put(LauncherPrefs.NT_V2_6_OLD_GRID_NAME.to(it))
        }
    }

    private fun getOldGridName(context: Context): String? =
        LauncherPrefs.get(context).get(LauncherPrefs.NT_V2_6_OLD_GRID_NAME)

    private fun saveUpgradeCheck(context: Context, isUpgradeReady: Boolean) {
        // Written with putSync, unlike the old name's put.
        LauncherPrefs.get(context).putSync(LauncherPrefs.NT_V2_6_GRID_UPDATE_CHECK.to(isUpgradeReady))
    }

    private fun resetPrefs(context: Context) {
        // 移除升级相关标记
        with(LauncherPrefs.get(context)) {
            remove(LauncherPrefs.NT_V2_6_GRID_UPDATE_CHECK)
            remove(LauncherPrefs.NT_V2_6_OLD_GRID_NAME)
        }
    }
}
