/*
 * Runs an app-name search against the launcher model and returns matching apps, best scores first.
 * doSearch queues a model task, and filterAndSortApps drops apps held by the hidden page's store,
 * orders the rest with AppInfoComparator and passes them to search, which scores each title with
 * MatchScorer. The result list is posted through a main-looper Handler to deliverResult, so the
 * callback runs on the main thread, and cancel can withdraw it while it is still queued.
 */
package com.taltato.launcher.allapps.search

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.android.launcher3.LauncherAppState
import com.android.launcher3.allapps.AppInfoComparator
import com.android.launcher3.allapps.BaseAllAppsAdapter.AdapterItem
import com.android.launcher3.model.AllAppsList
import com.android.launcher3.model.BgDataModel
import com.android.launcher3.model.ModelTaskController
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.search.SearchAlgorithm
import com.android.launcher3.search.SearchCallback
import com.android.launcher3.util.Executors.MAIN_EXECUTOR
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.privatespace.PrivateSpaceController
import java.util.Locale

class AppSearchAlgorithm(private val context: Context) : SearchAlgorithm<AdapterItem> {

    private var appState = LauncherAppState.getInstance(context)
    /**
     * Bound to the main looper, and every result passes through it, which is what lets cancel
     * withdraw results that have not been delivered yet.
     */
    private var handler = Handler(MAIN_EXECUTOR.looper)
    private val activityContext: ActivityContext = ActivityContext.lookupContext(context)
    private val scorer: MatchScorer = MatchScorer()

    override fun cancel(interruptActive: Boolean) {
        if (interruptActive) {
            // Only posts still pending are removed, so a model task that is already queued still
            // runs and posts its result afterwards.
            handler.removeCallbacksAndMessages(null)
        }
    }

    override fun doSearch(query: String, callback: SearchCallback<AdapterItem>) {
        appState.model.enqueueModelUpdateTask { taskController: ModelTaskController, dataModel: BgDataModel, apps: AllAppsList ->
            filterAndSortApps(query, callback, taskController, dataModel, apps)
        }
    }

    private fun filterAndSortApps(
        query: String,
        callback: SearchCallback<AdapterItem>,
        taskController: ModelTaskController,
        dataModel: BgDataModel,
        apps: AllAppsList
    ) {
        val filteredApps = ArrayList<AppInfo>()
        for (app in apps.data) {
            // An app found in the hidden page's store is left out; when there is no hidden page or
            // store, nothing is filtered.
            val hiddenApps = activityContext.nullableHiddenPage?.appsStore?.apps
            if (hiddenApps != null && hiddenApps.contains(app)) {
                continue
            }
            filteredApps.add(app)
        }
        // Sorting before scoring matters: the final sort is stable, so apps with equal scores keep
        // this order.
        filteredApps.sortWith(AppInfoComparator(context))
        val match = search(filteredApps, query)
        handler.post { deliverResult(callback, query, match) }
    }

    fun search(
        apps: List<AppInfo>,
        query: String
    ): ArrayList<AdapterItem> {
        val locale = Locale.getDefault()
        val lowercaseQuery = query.lowercase(locale)

        val fixedResults = ArrayList<Pair<AdapterItem, Float>>()
        val finalResults = ArrayList<Pair<AdapterItem, Float>>()

        val size = apps.size
        val startIndex = 0
        var numAppResults = 0

        // A private-space match, if the store resolves one, gets Float.MAX_VALUE so it sorts ahead
        // of the scored apps.
        val primaryApp =
            PrivateSpaceController.get(context).store?.resolveAppInfo(context, locale, lowercaseQuery)
        if (primaryApp != null) {
            fixedResults.add(AdapterItem.asApp(primaryApp) to Float.MAX_VALUE)
        }

        for (i in startIndex until size) {
            // The cap counts only scored apps, so the list can hold 80 of them plus the
            // private-space entry.
            if (numAppResults >= MAX_RESULT_GROUP_SIZE) break
            val info = apps[i]
            val base = info.title?.toString().orEmpty()
            var s = scorer.score(lowercaseQuery, base)
            // For a non-English default locale whose title differs from enTitle, a title that
            // misses the threshold gets a second try against enTitle, so the English name can
            // still find the app.
            val needExtraCheck =
                Locale.getDefault().language != "en" && !TextUtils.equals(info.title, info.enTitle)
            if (s < MATCH_THRESHOLD && needExtraCheck) {
                s = scorer.score(lowercaseQuery, info.enTitle?.toString().orEmpty())
            }
            if (s >= MATCH_THRESHOLD) {
                finalResults.add(AdapterItem.asApp(info) to s)
                numAppResults++
            }
        }

        return (fixedResults + finalResults).sortedWith(ScoreComparator()).map { it.first }.toCollection(
            ArrayList()
        )
    }

    companion object {

        private const val MAX_RESULT_GROUP_SIZE = 80

        private const val MATCH_THRESHOLD = 0.9f

        /**
         * Delivers the result on the UI thread
         */
        private fun deliverResult(
            callback: SearchCallback<AdapterItem>,
            query: String,
            match: ArrayList<AdapterItem>
        ) {
            callback.onSearchResult(query, match)
        }
    }
}
