/*
 * Maps a grid name to its database file name, e.g. "4x4" to launcher_4x4.db. It also removes every
 * database belonging to other grids, together with that database's empty-database flag in the
 * launcher prefs.
 */
package app.db

import android.content.Context
import app.binder.Logger
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.model.ModelDbController

fun getDatabaseName(gridName: String): String {
    return "launcher_" + gridName + ".db"
}

fun deleteOtherGridDatabases(context: Context, gridName: String) {
    // Delete old databases.
    context.databaseList()?.let { dbList ->
        dbList.forEach {
            // These are plain substring checks: with gridName "4x4", launcher_4x4_backup.db is
            // kept as well.
            if (it.contains("launcher_") &&
                !it.contains(gridName)
            ) {
                context.getDatabasePath(it).delete()
                val newKey = ModelDbController.getKey("EMPTY_DATABASE_CREATED", it)
                // commit writes synchronously, so the flag is gone before the next file is
                // handled.
                LauncherPrefs.getPrefs(context).edit().remove(newKey).commit()
                Logger.log("cleanOtherGridDBFile: Removed old grid db file: $it remove empty flag: $newKey")
            }
        }
    }
}
