/*
 * Searches widgets for a query. queryWidgets posts the lookup to the model executor and suspends
 * until the lookup runs. Each returned header entry is then mapped to a SearchResult with a
 * resolved title, subtitle, icon and score. Card widget packages take their category group name as
 * the title and may take their icon from the shared widget. Availability is decided by the
 * handler's WIDGETS switch.
 */
package app.search7

import android.content.Context
import app.binder.Logger
import app.iconpack.IconColorHelper
import app.search3.SearchEngine
import app.status.NtWidgetsModel
import app.workspace.insert.SearchAppDataSource
import com.android.launcher3.icons.FastBitmapDrawable
import com.android.launcher3.util.Executors
import com.android.launcher3.widget.model.WidgetsListHeaderEntry
import com.taltato.essential.search.data.model.SearchType
import com.taltato.launcher.widgets.CardWidgetPackageItemInfo
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import results.SearchResult
import app.search.score.ScoreCalculator as SearchScorer
import search2.SearchApp
import search2.SearchHandler

class WidgetSearchEngine(
    private val context: Context,
    engineSwitch: SearchHandler
) : SearchEngine {

    private val engineSwitch: SearchHandler = engineSwitch

    companion object {}

    override suspend fun searchEntries(
        query: String
    ): List<SearchResult> {
        // Wall-clock start time, used only for the timing log line below.
        val start = System.currentTimeMillis()
        val collected = queryWidgets(query)

        val results = collected.map { entry ->
            val title = resolveTitle(entry)
            val subtitle = resolveSubtitle(entry)
            SearchResult(
                entryKey       = entry.mPkgItem.toString(),
                title          = title,
                subtitle       = subtitle,
                icon           = createIcon(entry),
                score          = SearchScorer.score(title, subtitle, query),
                rawData        = entry,
            )
        }
        // Logs the engine type, elapsed milliseconds and result count.
        Logger.e("WidgetSearchEngine", "engine Type: ${SearchType.WIDGETS}, te :${System.currentTimeMillis() - start}, se:${results.size}")
        return results
    }

    private suspend fun queryWidgets(query: String): List<WidgetsListHeaderEntry>{
        // Bridges the executor callback to the coroutine: the runnable resumes it with the
        // filtered list, or with any exception thrown during the lookup.
        return suspendCancellableCoroutine { cont ->
            val runnable = Runnable {
                try {
                    cont.resume(
                            SearchAppDataSource.getInstance(context)
                            .searchWidgets(query, 3).filterIsInstance<WidgetsListHeaderEntry>()
                    )
                } catch (e: Throwable) {
                    cont.resumeWithException(e)
                }
            }
            // Posting at the front of the queue lets the lookup run ahead of model work that is
            // already queued.
            Executors.MODEL_EXECUTOR.postAtFrontOfQueue(runnable)
            // On cancellation, a runnable that has not started is removed. One that is already
            // running still finishes its lookup.
            cont.invokeOnCancellation { Executors.MODEL_EXECUTOR.removeCallbacks(runnable) }
        }
    }

    override fun isAvailable(): Boolean =
        engineSwitch.isAvailable(SearchApp.WIDGETS)

    private fun createIcon(entry: WidgetsListHeaderEntry): FastBitmapDrawable {
        var info = entry.mPkgItem
        if (info is CardWidgetPackageItemInfo){
            // Falls back to the card's own package item when there is no shared widget.
            info = NtWidgetsModel.getSharedHearthstoneWidget()?.mPkgItem ?: info
        }
        val iconBitmap = info.bitmap
        val color = IconColorHelper.getIconCreationFlags(info, 1)
        var targetPackage = info.targetPackage
        // A null target package is passed on as an empty string.
        if (targetPackage == null) targetPackage = ""
        return iconBitmap.newIcon(context, color, targetPackage)
    }

    private fun resolveTitle(entry: WidgetsListHeaderEntry): String {
        val info = entry.mPkgItem
        val rawTitle = when (info) {
            is CardWidgetPackageItemInfo -> info.categoryInfo.getGroupName()
            else -> info.title
        }
        return rawTitle.toString()
    }

    private fun resolveSubtitle(entry: WidgetsListHeaderEntry): String =
        entry.getSubtitle(context) ?: ""
}
