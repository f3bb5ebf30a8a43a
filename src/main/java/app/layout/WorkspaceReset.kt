package app.layout

import android.content.Context
import app.binder.Logger
import app.status.NtModelDbController
import com.android.launcher3.LauncherAppState

/**
 * Puts the default layout back on the home screen, then reloads the launcher. Keeping the
 * workspace moves its pages one page on and lays the default layout out on the first page;
 * otherwise the database is emptied, so the reload fills it from the default layout alone.
 */
fun applyWorkspaceReset(context: Context, keepWorkspace: Boolean) {
    Logger.info("WorkspaceReset", "applyWorkspaceReset keepWorkspace=$keepWorkspace")
    val model = LauncherAppState.getInstance(context).model
    val dbController = model.modelDbController
    if (keepWorkspace) {
        (dbController as NtModelDbController).shiftScreensAndLoadDefaults(context)
    } else {
        dbController.createEmptyDB()
    }
    model.forceReload()
}
