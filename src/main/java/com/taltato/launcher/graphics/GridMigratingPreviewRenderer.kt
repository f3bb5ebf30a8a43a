/*
 * Extends the preview surface renderer so a launcher preview can run grid-size migration before
 * drawing. When migration is needed, it builds a fresh preview context and passes that context's
 * grid profile to GridSizeMigrationTask. The context is returned to the caller only when the task
 * reports that it migrated.
 */
package com.taltato.launcher.graphics

import android.content.Context
import android.os.Bundle
import android.util.Pair
import com.android.launcher3.dagger.LauncherComponentProvider
import com.android.launcher3.graphics.LauncherPreviewRenderer
import com.android.launcher3.graphics.PreviewSurfaceRenderer
import com.android.launcher3.util.RunnableList
import com.android.quickstep.dagger.QuickstepBaseAppComponent
import migration.GridSizeMigrationTask

/**
 * Renderer which can apply grid migration
 */
class GridMigratingPreviewRenderer @Throws(Exception::class) constructor(
    context: Context,
    params: RunnableList?,
    bundle: Bundle?,
    displayId: Int
) : PreviewSurfaceRenderer(context, params, bundle, displayId) {

    /**
     * Returns (false, null) when no migration is needed or the task did nothing, and (true,
     * context) otherwise. The task runs against mContext, while the grid profile comes from the
     * new preview context's component.
     */
    override fun tryMigrateGrid(context: Context?): Pair<Boolean, LauncherPreviewRenderer.PreviewContext?> {
        var migrationDone = false
        var previewContext: LauncherPreviewRenderer.PreviewContext? = null
        if (needMigrateGrid()) {
            previewContext = newPreviewContext(context)

            val appComponent: QuickstepBaseAppComponent =
                LauncherComponentProvider.get(previewContext!!) as LauncherPreviewRenderer.PreviewAppComponent
            val idp = appComponent.idp
            migrationDone =
                GridSizeMigrationTask.migrateGridIfNeeded(mContext, idp, true)
            if (!migrationDone) {
                previewContext = null
            }
        }
        return Pair(migrationDone, previewContext)
    }
}
