/*
 * Builds the categorized all-apps list. onAppsUpdated filters and ranks the store's apps.
 * updateAdapterItems then turns each category into a folder item, sends the top apps of the first
 * categories to the prediction row, and diffs the result against the previous items to update the
 * adapter. The category order is this profile's last saved order, or the default list when there
 * is none, and the hidden icons folder is placed after all others.
 */
package com.taltato.launcher.allapps.smart

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import com.android.launcher3.allapps.AllAppsStore
import com.android.launcher3.allapps.AlphabeticalAppsList
import com.android.launcher3.allapps.BaseAllAppsAdapter.AdapterItem
import com.android.launcher3.allapps.PrivateProfileManager
import com.android.launcher3.allapps.WorkProfileManager
import com.android.launcher3.appprediction.PredictionRowView
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.util.ComponentKey
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.apppredict.OrderEvent
import app.hiddenapps.HiddenAppsHelper

class SmartAppsList<T>(
    context: Context,
    appsStore: AllAppsStore<T>,
    workManager: WorkProfileManager? = null,
    privateManager: PrivateProfileManager? = null,
    private val orderEvent: OrderEvent? = null
) : AlphabeticalAppsList<T>(context, appsStore, workManager, privateManager)
        where T : Context, T : ActivityContext {

    private val sorter = SmartAppsComparator(context)
    /**
     * Recomputed on every read. The work list uses workOrder and the main list uses mainOrder, and
     * an empty lastOrder falls back to the defaults.
     */
    private val categoryOrder: List<String>
        get() {
            var order: List<String> = SmartCategories.CATEGORY_ORDER
            orderEvent?.let {
                val orderData =
                    if (mWorkProviderManager != null) it.workOrder else it.mainOrder
                orderData.takeIf { data -> data.lastOrder.isNotEmpty() }?.let { data ->
                    order = data.lastOrder
                }
            }
            // put hidden icon folder to the last
            if (order.contains("hidden icons")) {
                // Copying before removal leaves the source list untouched. The hidden folder is
                // added separately after the category loop.
                order = order.toMutableList().also {
                    it.remove("hidden icons")
                }
            }
            return order
        }

    override fun getAppCountPerRow(): Int = 2

    /**
     * Removes this list from the store's update listeners, so the store stops calling
     * onAppsUpdated through that registration.
     */
    init {
        // we use different update strategy here
        appsStore.removeUpdateListener(this)
    }

    override fun onAppsUpdated() {
        mAllAppsStore?.let { store ->
            val numApps = mApps.size

            // numApps was taken before this clear. It is compared after the rebuild to force a
            // full refresh when the count changes.
            mApps.clear()

            var apps = store.apps.toList()
            mItemFilter?.let { filter ->
                apps = apps.filter(filter::test)
            }
            // separate apps into two groups,
            // one with preset order,
            // another with default order (item order)
            // then sort them, then combine them
            val groups = apps.groupBy { info ->
                info.statusInfo.appEvent.let { data ->
                    info.mOrderScore = data.getScore() to data.getLastScore()
                    // As a side effect, the grouping lambda stores each app's current and last
                    // score in mOrderScore for the comparator to read. The grouping key is whether
                    // the score is valid.
                    data.hasValidScore()
                }
            }
            // The single sorter's flag is set just before each sort, and sortedWith runs eagerly,
            // so each group is sorted in its own mode. Scored apps come first: three scored and
            // five unscored apps give the three scored apps, then the five.
            val hasOrderApps = groups[true]?.sortedWith(
                sorter.apply { useAltOrderScore = true }
            ) ?: emptyList()
            val noOrderApps = groups[false]?.sortedWith(
                sorter.apply { useAltOrderScore = false }
            ) ?: emptyList()

            mApps.addAll(hasOrderApps)
            mApps.addAll(noOrderApps)

            // Only the main-profile list gets the hidden icons entry.
            if (mWorkProviderManager == null) {
                HiddenAppsHelper.addHiddenIconEntry(
                    mActivityContext as ActivityContext, mApps
                )
            }

            updateAdapterItems()
            // This full refresh comes on top of the diff that updateAdapterItems already
            // dispatched.
            if (numApps != mApps.size) {
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun updateAdapterItems() {
        // The snapshot is taken before clearing, so the diff can compare the old items with the
        // new ones.
        val prev = ArrayList(mAdapterItems)

        mFastScrollerSections.clear()
        mAdapterItems.clear()
        mAccessibilityResultsCount = 0
        val shouldShowWorkApps = if (mWorkProviderManager != null) {
            mWorkProviderManager.shouldShowWorkApps().also {
                // Work items are added only when the manager reports state 2, and they land ahead
                // of any category folders.
                if (mWorkProviderManager.getCurrentState() == 2) {
                    mWorkProviderManager.addWorkItems(mAdapterItems)
                }
            }
        } else {
            true
        }

        if (shouldShowWorkApps) {
            val predictions = mutableListOf<ComponentKey>()
            // groupBy keeps the mApps order within each category, so each folder holds its apps in
            // ranked order. Categories missing from categoryOrder get no folder, apart from hidden
            // icons below.
            val categories = mApps.groupBy { it.mStatusInfo.category }
            var j = 0
            for (i in categoryOrder) {
                categories[i]?.let { profileApps ->
                    // category folder item
                    mAdapterItems += SmartAppsGridAdapter.GroupAdapterItem.create(
                        131072, i, profileApps
                    )

                    if (j < 6) {
                        // Only the first six non-empty categories feed predictions. A category of
                        // four or fewer apps gives up to four, and a larger one gives its top
                        // three, so a category of 10 apps gives 3.
                        val max = if (profileApps.size <= 4) 4 else 3
                        val items = profileApps.take(max)
                        predictions.addAll(items.map(AppInfo::getComponentKey))
                        j++
                    }
                }
            }

            // add for hidden icon folder entry
            categories["hidden icons"]?.let { profileApps ->
                mAdapterItems += SmartAppsGridAdapter.GroupAdapterItem.create(
                    65536, "hidden icons", profileApps
                )
            }

            (mActivityContext as ActivityContext)
                .appsView
                ?.floatingHeaderView
                ?.findFixedRowByType(PredictionRowView::class.java)
                ?.apply {
                    // The second argument passes whether this is the work-profile list.
                    updateFolderAppList(predictions, mWorkProviderManager != null)
                }
        }

        mAccessibilityResultsCount = mAdapterItems.stream()
            .filter { item: AdapterItem -> isCountedItem(item) }
            .count().toInt()

        mAdapter?.let {
            val diffCallback = AppsDiffCallback(prev, mAdapterItems)
            // Moves are not detected, so reordered items are dispatched as removals and
            // insertions.
            DiffUtil.calculateDiff(diffCallback, false).dispatchUpdatesTo(it)
        }
    }

    private fun isCountedItem(adapterItem: AdapterItem) =
        adapterItem.isCountedForAccessibility

    private class AppsDiffCallback(
        private val oldItems: List<AdapterItem>,
        private val newItems: List<AdapterItem>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean =
            oldItems[oldPos].isSameAs(newItems[newPos])

        override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean =
            oldItems[oldPos].isContentSame(newItems[newPos])

    }
}
