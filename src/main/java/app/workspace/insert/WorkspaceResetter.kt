/*
 * Runs a workspace reset on the main thread, setting GridOptions.isResetting only for its
 * duration.
 */
package app.workspace.insert

import android.content.Context
import android.os.Bundle
import app.layout.applyWorkspaceReset
import app.layoutconfig.GridOptions
import com.android.launcher3.util.Executors

object WorkspaceResetter {

    @Volatile
    var keepWorkspace = false

    private fun performReset(data: Bundle?, context: Context) {
        try {
            // A null bundle or missing key means false; the value persists after reset.
            keepWorkspace = data?.getBoolean("reset_workspace_keep") ?: false
            GridOptions.isResetting = true
            applyWorkspaceReset(context, keepWorkspace)
        } finally {
            GridOptions.isResetting = false
        }
    }

    fun resetWorkspace(context: Context, data: Bundle?) {
        Executors.MAIN_EXECUTOR.execute { performReset(data, context) }
    }

}
