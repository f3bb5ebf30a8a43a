/*
 * Ranks app categories by summed usage score, separately for statuses passing the user filter and
 * for the rest, and decides when a new ranking replaces the one in use. refreshOrder works at most
 * once an hour; applyCategoryOrder tries a once-a-day stability check and otherwise an hourly
 * score-change check. Both write through updateOrder into one shared OrderEvent, which is read
 * from DataStore at construction and saved as JSON after each refresh or cleanup.
 */
package app.categoryorder

import android.content.Context
import android.os.Process
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.binder.Logger
import app.icons.WorkBadgeProvider
import app.status.AppStatusInfo
import com.android.launcher3.pm.UserCache
import com.google.gson.Gson
import com.taltato.launcher.allapps.smart.SmartCategories
import com.taltato.launcher.apppredict.DataWithTimestamp
import com.taltato.launcher.apppredict.OrderData
import com.taltato.launcher.apppredict.OrderEvent
import com.taltato.launcher.ossupport.onlineconfig.ConfigLoader
import java.util.function.Predicate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlin.math.abs
import kotlin.math.ceil

class CategoryOrderManager(val appContext: Context) {
    /**
     * True when the profile serial maps to this process's own user or to a work profile; passing
     * statuses feed mainOrder, the rest feed workOrder.
     */
    private val userFilter: Predicate<AppStatusInfo> =
        Predicate { appStatus ->
            val user = UserCache.getInstance(appContext).getUserForSerialNumber(appStatus.profileId)
            user == Process.myUserHandle() || WorkBadgeProvider.isWorkProfile(user)
        }

    /**
     * Read synchronously, so construction blocks until DataStore answers; every later call mutates
     * this one instance.
     */
    private val orderEvent: OrderEvent = loadOrderEvent(appContext)

    fun refreshOrder(eventSource: List<AppStatusInfo>) {
        val now = System.currentTimeMillis()
        // With abs, a clock moved back by over an hour also triggers a refresh; calls within the
        // hour do nothing, not even persist.
        if (abs(now - orderEvent.lastUpdateTime) > updateTimeInterval) {
            val eventGroup = eventSource.groupBy { appStatusInfo ->
                userFilter.test(appStatusInfo)
            }

            val mainCategoryRawEvent = eventGroup[true]
            val workCategoryRawEvent = eventGroup[false]

            val today = TimeHelper.today()
            applyCategoryOrder(mainCategoryRawEvent, true, today)
            applyCategoryOrder(workCategoryRawEvent, false, today)

            // Stamped only after both groups run, because checkDailyOrderChange must still see the
            // previous day in lastUpdateDay.
            orderEvent.lastUpdateTime = now
            orderEvent.lastUpdateDay = today

            persistOrderEvent()
        }
    }

    private fun applyCategoryOrder(eventSource: List<AppStatusInfo>?, isMain: Boolean, today: Long) {
        if (eventSource == null) return
        var order = eventSource.groupBy {
            it.category
        }.mapValues {
            it.value.sumOf { info -> info.appEvent.getScore().toDouble() }
        }
        // Categories summing to zero or less get no rank. Example: a=5, b=3, c=0 give a=1, b=2.
        order = order.filter {
            it.value > 0
        }

        // The sort is descending and stable, so tied scores keep the order in which categories
        // first appear in eventSource.
        val categoryRank = order.toList()
            .sortedWith(ScoreComparator())
            .mapIndexed { index, pair ->
                Pair(pair.first, index + 1)
            }
            .toMap()

        if (categoryRank.isEmpty()) return

        val data = if (isMain) {
            orderEvent.mainOrder
        } else {
            orderEvent.workOrder
        }
        // When the daily check adopts the ranking, the hourly check is skipped.
        if (checkDailyOrderChange(data, categoryRank, today)) {
            return
        }
        checkHourlyOrderChange(eventSource, data, order, categoryRank)
    }

    private fun checkDailyOrderChange(
        data: OrderData,
        categoryRank: Map<String, Int>,
        today: Long
    ): Boolean {
        // Only the first refresh of a new day records a daily ranking and can change the order
        // here.
        if (orderEvent.lastUpdateDay == today) return false

        // 如果已有 today 的数据，则替换
        val todayOrder = data.last3DayOrder.find { it.timestamp == today }
        if (todayOrder != null) {
            todayOrder.data = categoryRank
        } else {
            data.last3DayOrder.add(DataWithTimestamp(categoryRank, today))
        }

        val minSameOrderDays = ConfigLoader.categoryConfig.minSameOrderDays
        val earliestTime = TimeHelper.daysAgo(minSameOrderDays)
        val rankInDays = data.last3DayOrder
            .filter { it.timestamp > earliestTime }
        // Needs at least minSameOrderDays rankings newer than that many days ago; a setting of 3
        // needs three recorded days.
        if (rankInDays.isEmpty() || rankInDays.size < minSameOrderDays) return false

        val dailyOrderList = rankInDays
            .map {
                it.data
            }

        val isCategorySameEveryDay = mutableMapOf<String, Boolean>()
        val firstOrder = dailyOrderList.first()
        // A category stays stable if its rank equals the first day's on every day it appears; days
        // where it is missing don't break this.
        dailyOrderList.forEach { order ->
            order.forEach { (key, value) ->
                isCategorySameEveryDay[key] =
                    (isCategorySameEveryDay[key] ?: true) &&
                            firstOrder[key] == value
            }
        }

        // Stable categories already at their in-use rank don't count as changes.
        val categoriesSameEveryDay = isCategorySameEveryDay.filterValues {
            it
        }.filterNot { (key, _) ->
            data.useDayOrder[key] == categoryRank[key]
        }

        // Example: 5 categories with threshold 0.4 give ceil(2.0) = 2 stable, changed categories
        // needed; with no order yet, any stable category suffices.
        val minCategorySize = ceil(categoryRank.size * ConfigLoader.categoryConfig.minCategoryChangedThreshold).toInt()
        val shouldOrderUpdateDirectly =
            data.lastOrder.isEmpty() && isCategorySameEveryDay.any { it.value }
        val shouldOrderUpdate =
            categoriesSameEveryDay.size >= minCategorySize || shouldOrderUpdateDirectly

        if (shouldOrderUpdate) {
            updateOrder(data, categoryRank)
            Logger.log("OrderEngine", "Order changed by daily check, final order = $categoryRank")
            return true
        }
        return false
    }

    private fun checkHourlyOrderChange(
        eventSource: List<AppStatusInfo>,
        data: OrderData,
        order: Map<String, Double>,
        categoryRank: Map<String, Int>
    ) {
        // 按等级更新
        if (data.useDayOrder.isEmpty()) {
            // Without an in-use ranking, the first one is adopted only once this group's
            // last-30-day launches sum to more than 30.
            var totalAppLaunch = 0L
            eventSource.forEach {
                totalAppLaunch += it.appEvent.last30DayLaunchTimes.sumOf { info ->
                    info.data
                }
            }
            if (totalAppLaunch > 30) {
                updateOrder(data, categoryRank)
            }
            return
        }

        // 按打开应用数据变化百分比更新
        val minOrderChangedThreshold =
            ConfigLoader.categoryConfig.minOrderChangedThreshold
        val dayOrder = data.useDayOrder.entries.associate { (key, rank) ->
            rank to key
        }

        // Pairs each category with the one that held the same rank in the in-use order, or null if
        // none did.
        val hourRankToDayRank = categoryRank.entries.associate { (key, rank) ->
            key to dayOrder[rank]
        }

        // Compares a category's score with the current score of that rank's previous holder.
        // Example: a ranked 1 with 8, b held rank 1 and scores 5: |8-5|/5 = 0.6. No holder or a
        // non-positive score gives 1.0, a gap under 0.1 gives 0; any value reaching the threshold
        // adopts the whole ranking.
        val rankScoreChangedPeriod = hourRankToDayRank.map { (key, last) ->
            val now = order[key] ?: 1.0
            val prev = last?.let { order[last] } ?: 0.0
            if (prev <= 0.0) {
                return@map 1.0
            }

            val diff = abs(now - prev)
            if (diff < 0.1) {
                return@map 0.0
            }

            diff / prev
        }

        if (rankScoreChangedPeriod.isEmpty()) {
            return
        }

        val shouldOrderUpdate = rankScoreChangedPeriod.any {
            it >= minOrderChangedThreshold
        }
        if (shouldOrderUpdate) {
            updateOrder(data, categoryRank)
            Logger.log("OrderEngine", "Order changed by hour check, final order = $categoryRank")
        }
    }

    private fun updateOrder(data: OrderData, categoryRank: Map<String, Int>) {
        data.useDayOrder = categoryRank
        // Sorts the fixed category list by rank; unranked categories, at one below Int.MAX_VALUE,
        // follow all ranked ones in list order, and others always comes last.
        data.lastOrder = SmartCategories.CATEGORY_ORDER.sortedWith(OrderMapComparator(categoryRank))
    }

    /**
     * 清理过期的每日排序数据
     */
    fun cleanupOldEntries() {
        val minSameOrderDays = ConfigLoader.categoryConfig.minSameOrderDays
        val threshold = TimeHelper.daysAgo(minSameOrderDays)

        // Drops daily rankings older than the window, then persists even when nothing was removed.
        val cleanIfStale = { data: OrderData ->
            data.last3DayOrder.removeAll {
                it.timestamp < threshold
            }
        }

        cleanIfStale(orderEvent.mainOrder)
        cleanIfStale(orderEvent.workOrder)

        persistOrderEvent()
    }

    /**
     * Blocks the caller until the whole OrderEvent, as JSON under one key, is written.
     */
    private fun persistOrderEvent() = runBlocking {
        appContext.categoryOrderDataStore.edit { pref ->
            pref[ORDER_KEY] = Gson().toJson(orderEvent)
        }
    }

    private fun loadOrderEvent(context: Context) = runBlocking {
        val orderEvent =
            context.categoryOrderDataStore.data.first()[ORDER_KEY]
        if (orderEvent != null) {
            // A missing key or a null parse result starts from an empty OrderEvent.
            Gson().fromJson(orderEvent, OrderEvent::class.java) ?: OrderEvent()
        } else {
            OrderEvent()
        }
    }

    private class OrderMapComparator(private val map: Map<String, Int>) :
        Comparator<String> {
        override fun compare(o1: String, o2: String): Int {
            val rank1 = if (o1 == "others") Int.MAX_VALUE else map[o1] ?: 2147483646
            val rank2 = if (o2 == "others") Int.MAX_VALUE else map[o2] ?: 2147483646

            return rank1.compareTo(rank2)
        }
    }

    private class ScoreComparator : Comparator<Pair<String, Double>> {
        override fun compare(o1: Pair<String, Double>, o2: Pair<String, Double>): Int {
            return o2.second.compareTo(o1.second)
        }
    }

    companion object {
        private const val updateTimeInterval = 3600000L // 1h

        val ORDER_KEY = stringPreferencesKey("category_order")
    }
}
