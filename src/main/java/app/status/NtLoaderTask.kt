/*
 * Extends the launcher's workspace loading so that a first pass queries only the hotseat, the page
 * shown first and the contents of containers on them. The remaining pages are bound afterwards,
 * and their icons are loaded in bulk. findLastLoadedScreenId picks that first page from the binder
 * callbacks, and loadCurrentScreenData builds its SQL from the result. After the base workspace
 * load, share-card state is reloaded and synced against the card widget ids held in the background
 * data model. Before loading, and only when enabled through setCheckNothingIconForceRender, a
 * change in the force-render setting refreshes the icon cache parameters.
 */
package app.status

import android.content.Context
import android.os.Trace
import com.android.launcher3.InvariantDeviceProfile
import com.android.launcher3.LauncherModel
import com.android.launcher3.backuprestore.LauncherRestoreEventLogger
import com.android.launcher3.graphics.LauncherPreviewRenderer
import com.android.launcher3.icons.IconCache
import com.android.launcher3.model.AllAppsList
import com.android.launcher3.model.BaseLauncherBinder
import com.android.launcher3.model.BgDataModel
import com.android.launcher3.model.LoaderCursor
import com.android.launcher3.model.LoaderMemoryLogger
import com.android.launcher3.model.LoaderTask
import com.android.launcher3.model.ModelDbController
import com.android.launcher3.model.UserManagerState
import com.android.launcher3.pm.InstallSessionHelper
import com.android.launcher3.pm.UserCache
import com.android.launcher3.util.IntArray
import com.android.launcher3.util.PackageManagerHelper
import com.taltato.launcher.FavoritesTableName
import app.launcher.DependencyHolder
import app.binder.Logger

class NtLoaderTask(
    context: Context,
    idp: InvariantDeviceProfile,
    launcherModel: LauncherModel,
    userCache: UserCache,
    pmHelper: PackageManagerHelper,
    sessionHelper: InstallSessionHelper,
    iconCache: IconCache,
    allAppsList: AllAppsList?,
    model: BgDataModel?,
    loaderCursorFactory: LoaderCursor.LoaderCursorFactory,
    isRestoreFromBackup: Boolean,
    launcherBinder: BaseLauncherBinder,
    userManagerState: UserManagerState
) : LoaderTask(
    context, idp, launcherModel, userCache, pmHelper, sessionHelper, iconCache, allAppsList, model,
    loaderCursorFactory, isRestoreFromBackup, launcherBinder, userManagerState
) {

    /**
     * False by default; prepareLoadWorkspace queries the force-render state only after
     * setCheckNothingIconForceRender(true).
     */
    private var checkNothingIconForceRender = false

    private fun findLastLoadedScreenId(controller: ModelDbController): Int {
        // Walks the callbacks in order and keeps the first one whose pages-to-bind-synchronously
        // array is non-empty, paired with that array. Callbacks after the first match are never
        // queried, and with no callbacks or only empty arrays the result is null.
        var orderedIds = mLauncherBinder.mCallbacksList
            .asSequence()
            .mapNotNull { cb ->
                cb.getPagesToBindSynchronously(mBgDataModel.orderedScreenIds)
                    .array
                    .takeIf { !it.isEmpty }
                    ?.let { cb to it }
            }
            .firstOrNull()
        var callbacks: BgDataModel.Callbacks? = orderedIds?.first
        var ids: IntArray? = orderedIds?.second
        val lastLoadedScreenId = if (callbacks != null) {
            // ids is set together with callbacks, so the assertion holds here. Only the first page
            // id is used, and coercing to at least -1 folds any more negative id into the -1
            // marker tested below: [3, 4] yields 3, while [-5] yields -1.
            ids!![0].coerceAtLeast(-1)
        } else {
            -1
        }
        // When no page was requested, loading starts from the lowest screen id the database
        // controller reports.
        if (lastLoadedScreenId == -1) {
            return controller.minScreenId
        }
        return lastLoadedScreenId
    }

    private fun loadCardShareInfos() {
        // Errors while loading or syncing share infos are logged and swallowed, so they never
        // abort the workspace load that calls this.
        try {
            mModel.shareCardModel.loadAllShareInfos()
            // The widget ids are copied out while holding the background model's lock, so the sync
            // below works on a snapshot without keeping the lock.
            val validWidgetIds = synchronized(mBgDataModel) {
                mBgDataModel.cardWidgets
                    .map { it.widgetId }
            }
            mModel.shareCardModel.syncCardStates(validWidgetIds)
        } catch (e: Exception) {
            Logger.warn("LoaderTask", "loadShareInfos error: $e")
        }
    }

    override fun bindCurrentScreen() {
        mLauncherBinder.bindWorkspace(true, false, true)
    }

    override fun bindOtherScreen(fallbackAppList: List<*>) {
        // bind the remaining pages
        mLauncherBinder.bindWorkspace(false, false, false)
        // Icon requests for items outside the first page are resolved here in one bulk pass and
        // pushed to the bound items. The list is then cleared so a later call does not request
        // them again.
        if (mOtherScreenIconRequestInfos.isNotEmpty()) {
            // load the icons of the items on the other pages
            tryLoadWorkspaceIconsInBulk(mOtherScreenIconRequestInfos, fallbackAppList)
            mLauncherBinder.updateOtherScreenWorkspaceItems()
            mOtherScreenIconRequestInfos.clear()
        }
    }

    public override fun getContentTable(context: Context): String {
        // Preview rendering reads from the table returned by FavoritesTableName.getTableName(true)
        // instead of the default content table.
        return if (context is LauncherPreviewRenderer.PreviewContext) {
            FavoritesTableName.getTableName(true)
        } else {
            super.getContentTable(context)
        }
    }

    override fun getModelDbController(context: Context): NtModelDbController {
        // The cast is unchecked: if the model's controller is not an NtModelDbController, this
        // throws ClassCastException.
        return mModel.modelDbController as NtModelDbController
    }

    fun getCardWidgetLoaderHelper(): CardWidgetLoaderHelper {
        return mCardWidgetLoaderHelper
    }

    override fun loadCurrentScreenData(context: Context, dbController: ModelDbController, restoreEventLogger: LauncherRestoreEventLogger): LoaderCursor {
        val lastLoadedScreenId = findLastLoadedScreenId(dbController)
        val tableName = getContentTable(context)
        // containers (item types 2 and 10) on the current page or in the hotseat
        val cardSubquery =
            "SELECT _id FROM $tableName WHERE itemType IN (2,10) AND ((screen=$lastLoadedScreenId AND container = -100) OR container = -101)"
        // Adds items whose container is one of the container rows above, so items inside a
        // container on the current page or in the hotseat load in the first pass. Only one level
        // of nesting is followed.
        val selection =
            "container IN ($cardSubquery)" // items inside those containers
        val where =
            "container=-101 OR (screen=? AND container=-100) OR ($selection)" // hotseat, current page and the contents of their containers
        // Only the outer clause takes the screen id as a bind argument; the subquery embeds the
        // same number directly in the SQL text. For example, screen 3 appears as screen=3 inside
        // the subquery and as the ? argument "3".
        val args = arrayOf(lastLoadedScreenId.toString())
        Logger.info(tagWithId, "loadCurrentScreenData selection:$where screenId:$lastLoadedScreenId")
        // The restore event logger is passed only when loading from a backup restore; otherwise
        // the cursor gets null.
        return LoaderCursor(
            dbController.query(
                tableName, LoaderCursor.WORK_SPACE_PROJECTS, where, args, null
            ),
            mUserManagerState,
            if (mIsRestoreFromBackup) restoreEventLogger else null,
            context, mIconCache, mIDP, mModel, mPmHelper
        )
    }

    override fun loadWorkspace(
        allDeepShortcuts: List<*>?,
        widgetProvidersMap: List<*>?,
        currentScreenId: String?,
        pendingTasks: Map<*, *>?,
        memoryLogger: LoaderMemoryLogger?,
        logger: LauncherRestoreEventLogger?
    ) {
        super.loadWorkspace(
            allDeepShortcuts,
            widgetProvidersMap,
            currentScreenId,
            pendingTasks,
            memoryLogger,
            logger
        )
        // Runs after the base load because loadCardShareInfos reads mBgDataModel.cardWidgets as
        // that load left it.
        loadCardShareInfos()
    }

    fun setCheckNothingIconForceRender(enabled: Boolean) {
        checkNothingIconForceRender = enabled
    }

    override fun prepareLoadWorkspace() {
        if (checkNothingIconForceRender) {
            Trace.beginSection("checkNothingIconForceRenderChanged")
            try {
                val isForceRenderChanged =
                    DependencyHolder.getInstance().hasForceRenderChanged(null, false)
                val isForceRenderNow = DependencyHolder.getInstance().isForceRenderEnabled()
                // The cache is refreshed only when the setting both changed and is now enabled, so
                // switching force render off leaves the cached icons as they are.
                if (isForceRenderChanged && isForceRenderNow) {
                    // the force render setting changed, so the cached icons are cleared
                    Logger.info(
                        "LoaderTask",
                        "The force render property changes and we need to clean the cache prevent reading of bad memory."
                    )
                    // Re-applies the device profile's icon dpi and bitmap size through the worker.
                    mIconCache.updateIconParamsInWorker(
                        mIDP.fillResIconDpi,
                        mIDP.iconBitmapSize
                    )
                }
            } finally {
                // Ending the section in finally keeps trace sections balanced even if a
                // DependencyHolder call throws.
                Trace.endSection()
            }
        }
    }
}
