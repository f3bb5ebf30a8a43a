/*
 * A Runnable that prepares preview data for a new grid profile. run first migrates the grid of
 * previewIdpCouple.new. Only when migration reports a change does it load the preview workspace,
 * limited to the first MAX_SCREENS screens plus items in container -101, and store a PreviewData
 * in result. result stays null when no migration happened, so callers read it only after run
 * finishes.
 */
package app.layoutconfig

import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import app.binder.Logger
import app.status.NtLoaderTask
import migration.GridSizeMigrationTask
import com.android.launcher3.graphics.LauncherPreviewRenderer
import com.android.launcher3.util.ComponentKey
import com.taltato.launcher.BaseApplication
import java.util.HashMap

/**
 * Migrates the grid of the new profile and, if migrated, loads the workspace through the preview context
 */

class ConfigLoader2(
    private val previewContext: LauncherPreviewRenderer.PreviewContext,
    private val previewAppComponent: LauncherPreviewRenderer.PreviewAppComponent,
    private val previewIdpCouple: PreviewIdpCouple,
    private val loaderTask: NtLoaderTask
) : Runnable {

    var result: PreviewData? = null
        private set

    /**
     * Returns false without migrating when needsMigration reports nothing to do; otherwise it
     * returns migrateGridIfNeeded's result.
     */
    private fun migrateGrid(context: Context, idpCouple: PreviewIdpCouple): Boolean {
        var isMigrated = false
        if (GridSizeMigrationTask.needsMigration(context, idpCouple.new)) {
            isMigrated =
                GridSizeMigrationTask.migrateGridIfNeeded(context, idpCouple.new, true)
        }
        return isMigrated
    }

    override fun run() {
        val isMigrated = migrateGrid(BaseApplication.nonNullApplication, previewIdpCouple)
        Logger.e(TAG, "New gird name: " + previewIdpCouple.new.numColumns
                + "_by_" + previewIdpCouple.new.numRows + ", Migrated: " + isMigrated)
        if (isMigrated) {
            // The subquery picks up to MAX_SCREENS distinct non-negative screen ids from the
            // loader's content table. Widget provider info found while loading is collected into
            // widgetProviderInfos.
            val residualScreenQueryFragment = "(SELECT screen FROM " +
                    loaderTask.getContentTable(previewContext) +
                    " WHERE screen >= 0 GROUP BY screen LIMIT " + MAX_SCREENS + ")"
            val selection = "(screen in " + residualScreenQueryFragment + ")"
            val qttrSelection = selection + " or container = -101"
            val widgetProviderInfos = HashMap<ComponentKey, AppWidgetProviderInfo>()
            loaderTask.loadWorkspaceForPreview(qttrSelection, widgetProviderInfos)
            val dataModel = previewAppComponent.dataModel
            val screenOrder = dataModel.getScreenOrdersForPreview().toArray()
            // Caps the screen order at MAX_SCREENS: 5 screens give copyOf(3), while 2 screens stay
            // 2.
            val screenCount = screenOrder.size.coerceAtMost(MAX_SCREENS)
            result = PreviewData(
                previewContext,
                previewIdpCouple.new,
                dataModel,
                widgetProviderInfos,
                loaderTask.getCardWidgetLoaderHelper().getLoadedWidgets(),
                screenOrder.copyOf(screenCount)
            )
        }
    }


    companion object {
        private const val TAG = "ConfigLoader"
        const val MAX_SCREENS = 3
    }

}
