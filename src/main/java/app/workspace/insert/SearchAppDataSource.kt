/*
 * Keeps an in-memory copy of the launcher model's apps and widgets and answers search queries over
 * them. At construction it registers itself as model callbacks, so bindAllApplications refills
 * installedApps and bindAllWidgets refills widgetList; every search reads those lists and finds
 * nothing until the first bind. searchApps scores app titles with MatchScorer and keeps strong,
 * visible matches ordered by score and then by app event score; when exactly one app matches, its
 * shortcuts are also loaded, with icon fetches posted to the model executor. searchWidgets filters
 * widget headers, drops packages of hidden apps and requests high-res icons, while topApps ranks
 * apps by event score alone. Each search catches and logs exceptions and returns whatever it had
 * built before the failure.
 */
package app.workspace.insert

import android.content.Context
import android.content.pm.ShortcutInfo
import android.os.Process
import android.os.UserHandle
import android.text.TextUtils
import app.binder.Logger
import app.status.NtWidgetsModel
import com.android.launcher3.LauncherAppState
import com.android.launcher3.allapps.AppInfoComparator
import com.android.launcher3.icons.IconCache
import com.android.launcher3.icons.cache.CacheLookupFlag
import com.android.launcher3.model.BgDataModel
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.model.data.PackageItemInfo
import com.android.launcher3.model.data.WorkspaceItemInfo
import com.android.launcher3.pm.UserCache
import com.android.launcher3.popup.PopupPopulator
import com.android.launcher3.shortcuts.ShortcutRequest
import com.android.launcher3.util.DaggerSingletonObject
import com.android.launcher3.util.Executors
import com.android.launcher3.util.ItemInfoMatcher
import com.android.launcher3.util.PackageUserKey
import com.android.launcher3.widget.model.WidgetsListBaseEntry
import com.android.launcher3.widget.model.WidgetsListHeaderEntry
import com.android.launcher3.widget.picker.search.SimpleWidgetsSearchAlgorithm
import com.android.launcher3.widget.picker.search.WidgetsSearchBar
import com.android.quickstep.dagger.QuickstepBaseAppComponent
import com.taltato.launcher.allapps.search.MatchScorer
import com.taltato.launcher.widgets.CardWidgetPackageItemInfo
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Predicate

class SearchAppDataSource(context: Context) : BgDataModel.Callbacks {

    private val hostContext: Context = context
    private val appContext: Context = context.applicationContext
    /**
     * Iterating a CopyOnWriteArrayList works on a snapshot, so a search running during a bind does
     * not throw, but between clear and addAll it can see an empty list.
     */
    private val installedApps = CopyOnWriteArrayList<AppInfo>()

    /**
     * Created on the first matchApp call.
     */
    private val matcher by lazy { createMatcher() }
    private val userCache: UserCache = UserCache.INSTANCE.get(appContext)
    private val currentUserFilter: Predicate<ItemInfo> =
        ItemInfoMatcher.ofCurrentOrDualUser(Process.myUserHandle())
    private val workProfileFilter: Predicate<UserHandle> = Predicate { isWorkUser(it) }
    /**
     * Replaced wholesale on each bindAllWidgets; widgetsProvider hands this same list to the
     * widget search algorithm.
     */
    private val widgetList = ArrayList<WidgetsListBaseEntry>()

    private val widgetsProvider =
        object : WidgetsSearchBar.WidgetsSearchDataProvider {
            override fun getWidgets(): List<WidgetsListBaseEntry> = widgetList
        }

    init {
        // The model binds its apps and widgets to this source as to the launcher.
        LauncherAppState.getInstance(appContext).model.addCallbacksAndLoad(this)
    }

    fun searchApps(
        query: String,
        shortcutLimit: Int = DEFAULT_LIMIT_SHORTCUTS
    ): Map<AppInfo, List<Pair<WorkspaceItemInfo, ShortcutInfo>>> {
        // The trimmed, root-locale lowercased text is what the matcher scores.
        val queryText = query.trim().lowercase(Locale.ROOT)
        if (TextUtils.isEmpty(query)) return emptyMap()

        val result = mutableMapOf<AppInfo, List<Pair<WorkspaceItemInfo, ShortcutInfo>>>()
        runCatching {
            // Example: apps scoring 0.95, 0.5 and 0.92 give [0.95, 0.92]; two apps tied at 0.95
            // are ordered by higher event score first. shortcutLimit caps the number of apps, not
            // shortcuts.
            val matches =
                installedApps.asSequence()
                    .map { matchApp(queryText, it) }
                    .filter(::isGoodMatch)
                    .filter(::isVisible)
                    .sortedWith(TieBreakComparator(ScoreDescComparator()))
                    .take(shortcutLimit)
                    .toList()

            // Shortcuts are queried only for a lone match; with several matches each app maps to
            // an empty list.
            when (matches.size) {
                0 -> Unit
                1 -> addShortcutsTo(matches[0].first, result)
                else -> matches.forEach { result[it.first] = emptyList() }
            }
        }.onFailure { error -> Logger.i(TAG, "Search app info error.", error) }
        Logger.o(TAG, "Search app result = ${result.size}")
        return result
    }

    fun searchWidgets(query: String, limit: Int): List<WidgetsListBaseEntry> {
        var result: List<WidgetsListBaseEntry> = emptyList()
        runCatching {
            val filteredWidgets = SimpleWidgetsSearchAlgorithm.getFilteredWidgets(widgetsProvider, query)
            // Only header entries are kept, and the limit is applied after hidden packages are
            // dropped, so up to limit visible packages are returned; icons are loaded only for
            // those.
            result = filteredWidgets.filterIsInstance<WidgetsListHeaderEntry>()
                .filterNot { isHiddenPackage(it.mPkgItem) }
                .take(limit)
                .map { entry ->
                    entry.also { loadHighResIcon(it.mPkgItem) }
                }
        }.onFailure { error ->
            Logger.h(TAG, "Search widget result error, error = $error")
        }

        return result
    }

    /**
     * Non-hidden apps with the highest score_2 first, at most limit. Returns an empty
     * list on error.
     */
    fun topApps(limit: Int = DEFAULT_LIMIT_TOP): List<AppInfo> {
        var result: List<AppInfo> = emptyList()
        runCatching {
            result =
                installedApps.sortedWith(TopAppsComparator())
                    .filterNot { it.isHiddenApp }
                    .take(limit)
        }.onFailure { e -> Logger.h(TAG, "Search top app result error, error = $e") }
        Logger.o(TAG, "Search top apps result = ${result.size}")
        return result
    }

    override fun bindAllApplications(
        apps: Array<AppInfo>,
        flags: Int,
        packageUserKeyToUidMap: Map<PackageUserKey, Int>
    ) {
        // Apps are kept if they pass the current-or-dual user filter or belong to a work user.
        val containsWorkApp = apps.any { workProfileFilter.test(it.user) }
        installedApps.clear()
        val visibleApps =
            apps.filter { app ->
                currentUserFilter.test(app) || (containsWorkApp && workProfileFilter.test(app.user))
            }
        // sortedWith is stable, so this AppInfoComparator order decides among apps that tie on
        // every search comparator.
        installedApps.addAll(visibleApps.sortedWith(AppInfoComparator(appContext)))
    }

    override fun bindAllWidgets(allWidgets: MutableList<WidgetsListBaseEntry>) {
        super.bindAllWidgets(allWidgets)
        widgetList.clear()
        widgetList.addAll(allWidgets)
    }

    private fun createMatcher(): MatchScorer = MatchScorer()

    private fun addShortcutsTo(
        info: AppInfo,
        builder: MutableMap<AppInfo, List<Pair<WorkspaceItemInfo, ShortcutInfo>>>,
    ) {
        builder[info] = loadShortcuts(info)
    }

    /** Loads the app's shortcuts as workspace items and fetches their icons on the model thread. */
    private fun loadShortcuts(info: AppInfo): List<Pair<WorkspaceItemInfo, ShortcutInfo>> {
        val componentName = info.targetComponent
        val user = info.user
        val iconCache = LauncherAppState.getInstance(appContext).iconCache
        // Shortcuts of the app's target component for its user, sorted and filtered by
        // PopupPopulator.
        val shortcutInfos =
            PopupPopulator.sortAndFilterShortcuts(
                ShortcutRequest(appContext, user)
                    .withContainer(componentName)
                    .query(9)
            )

        // Each item's rank is its position in the sorted list; because icons load asynchronously
        // at the front of the model queue, returned items may not yet have icons.
        return shortcutInfos.mapIndexed { index, shortcutInfo ->
            WorkspaceItemInfo(shortcutInfo, appContext).apply {
                Executors.MODEL_EXECUTOR.postAtFrontOfQueue { cacheShortcutIcon(iconCache, this, shortcutInfo) }
                rank = index
                container = -107
            } to shortcutInfo
        }
    }

    private fun matchApp(query: String, info: AppInfo): Pair<AppInfo, Float> {
        val title = info.title?.toString().orEmpty()
        // Example: a localized score of 0.6 with a non-English default language and a different
        // English title is replaced by the English score, even a lower one such as 0.3.
        var score = matcher.score(query, title)

        // A weak match on the localized title is retried against the English title.
        if (
            score < 0.9f &&
            Locale.getDefault().language != "en" &&
            !TextUtils.equals(info.title, info.enTitle)
        ) {
            score = matcher.score(query, info.enTitle?.toString().orEmpty())
        }

        return info to score
    }

    /**
     * Same 0.9 cutoff as the English retry, so any title already scoring at least 0.9 is never
     * re-scored.
     */
    private fun isGoodMatch(it: Pair<AppInfo, Float>) = it.second >= 0.9f

    private fun isVisible(
        it: Pair<AppInfo, Float>
    ) = !it.first.isHiddenApp

    /**
     * Returns false when no installed app has this package and user.
     */
    private fun isHiddenPackage(info: PackageItemInfo): Boolean {
        return installedApps
            .firstOrNull { it.targetPackage == info.packageName && it.user == info.user }
            ?.isHiddenApp
            ?.let { it } ?: false
    }

    private fun loadHighResIcon(packageItemInfo: PackageItemInfo) {
        // Nothing is loaded when the cached lookup is already high-res.
        if (!packageItemInfo.matchingLookupFlag.useLowRes()) return
        if (packageItemInfo is CardWidgetPackageItemInfo) {
            // Card widget packages load the icon of the NtWidgetsModel entry instead, and load
            // nothing when that entry is null.
            val widgetsListEntry = NtWidgetsModel.getSharedHearthstoneWidget()
            widgetsListEntry?.let {
                val packageItemInfo2 = it.mPkgItem
                LauncherAppState.getInstance(appContext).iconCache.getTitleAndIconForApp(
                    packageItemInfo2,
                    CacheLookupFlag.DEFAULT_LOOKUP_FLAG.withUseLowRes(false)
                )
                return
            }
            return
        }
        LauncherAppState.getInstance(appContext).iconCache.getTitleAndIconForApp(
            packageItemInfo,
            CacheLookupFlag.DEFAULT_LOOKUP_FLAG.withUseLowRes(false)
        )
    }

    private fun isWorkUser(user: UserHandle) = userCache.getUserInfo(user).isWork

    /**
     * Higher scores sort first.
     */
    private class ScoreDescComparator : Comparator<Pair<Any, Float>> {
        override fun compare(o1: Pair<Any, Float>, o2: Pair<Any, Float>): Int {
            return compareValues(o2.second, o1.second)
        }
    }

    /**
     * On equal match scores, the app with the higher event score comes first; both pairs must hold
     * an AppInfo.
     */
    private class TieBreakComparator(private val baseComparator: Comparator<Pair<Any, Float>>) :
        Comparator<Pair<Any, Float>> {
        override fun compare(o1: Pair<Any, Float>, o2: Pair<Any, Float>): Int {
            val result = baseComparator.compare(o1, o2)
            return if (result != 0) {
                result
            } else {
                compareValues(
                    (o2.first as AppInfo).statusInfo.appEvent.getScore(),
                    (o1.first as AppInfo).statusInfo.appEvent.getScore()
                )
            }
        }
    }

    /**
     * Orders by event score, highest first.
     */
    private class TopAppsComparator : Comparator<AppInfo> {
        override fun compare(o1: AppInfo, o2: AppInfo): Int {
            return compareValues(o2.statusInfo.appEvent.getScore(), o1.statusInfo.appEvent.getScore())
        }
    }

    companion object {
        private const val TAG = "SearchAppDataSource"
        private const val DEFAULT_LIMIT_SHORTCUTS = 4
        private const val DEFAULT_LIMIT_TOP = 8

        /**
         * Instances come from the Dagger component, so every getInstance call with that component
         * shares one source.
         */
        @JvmField
        val INSTANCE: DaggerSingletonObject<SearchAppDataSource> =
            DaggerSingletonObject(QuickstepBaseAppComponent::getSearchAppDataSource)

        fun getInstance(context: Context): SearchAppDataSource {
            return INSTANCE.get(context)
        }

        /**
         * Runs on the model executor.
         */
        private fun cacheShortcutIcon(
            iconCache: IconCache,
            workspaceItemInfo: WorkspaceItemInfo,
            shortcutInfo: ShortcutInfo
        ) {
            iconCache.getShortcutIcon(workspaceItemInfo, shortcutInfo)
        }
    }
}
