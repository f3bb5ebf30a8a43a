/*
 * Builds the all-apps list with pinned apps first, followed by the remaining apps in name order.
 * The parent store calls onAppsUpdated, which filters, splits, sorts and rebuilds mApps, sets the
 * pinned count and then refreshes the adapter. PinnedAppInfoComparator orders the pinned group.
 * For a Simplified Chinese locale, the unpinned apps are also regrouped by section name.
 */
package app.allapps.sort

import android.content.Context
import com.android.launcher3.allapps.AllAppsStore
import com.android.launcher3.allapps.AlphabeticalAppsList
import com.android.launcher3.allapps.PrivateProfileManager
import com.android.launcher3.allapps.WorkProfileManager
import com.android.launcher3.util.LabelComparator
import com.android.launcher3.views.ActivityContext
import app.binder.Logger
import app.hiddenapps.HiddenAppsHelper
import java.util.Locale

class PinnedAlphabeticalAppsList<T>(
    private val context: Context,
    appsStore: AllAppsStore<T>,
    workProfileManager: WorkProfileManager? = null,
    privateProfileManager: PrivateProfileManager? = null
) : AlphabeticalAppsList<T>(context, appsStore, workProfileManager, privateProfileManager)
        where T : Context, T : ActivityContext {
    private val pinComparator = PinnedAppInfoComparator(context)

    init {
        appsStore.removeUpdateListener(this)
    }

    override fun onAppsUpdated() {
        if (mAllAppsStore == null) return
        // This holds the list size before the rebuild, not a flag. It is compared at the end to
        // decide whether the whole adapter needs a refresh.
        val appSizeChanged = mApps.size
        mApps.clear()
        mPinAppCount = 0
        // A null mItemFilter lets every app through.
        val appList = mAllAppsStore.apps.filter { mItemFilter?.test(it) ?: true }
        // Keys are true for pinned apps and false for the rest. If a group is empty, its key is
        // absent, the lookup yields null, and nothing is added for it.
        val list = appList.groupBy { it.isPin() }

        val pinList = (list[true])?.sortedWith(pinComparator)
        val mainList = (list[false])?.sortedWith(mAppNameComparator)
        val langCode =
            mActivityContext.resources.configuration.locale
        // Only language and country are kept, so a locale with a script or variant still compares
        // equal to SIMPLIFIED_CHINESE when it is zh-CN.
        val newLocale =
            Locale.Builder().setLanguage(langCode.language).setRegion(langCode.country).build()
        val mainList1 = if (newLocale == Locale.SIMPLIFIED_CHINESE) {
            // groupBy keeps the name-sorted order inside each section, and the sections themselves
            // are ordered by LabelComparator. For example, sections B[b1,b2] and A[a1] flatten to
            // a1, b1, b2.
            mainList?.groupBy({ it.sectionName }, {
                it
            })?.toSortedMap(LabelComparator())
                ?.flatMap {
                    it.value
                }?.toList()
        } else {
            mainList
        }

        pinList?.let { mApps.addAll(it) }
        mainList1?.let { mApps.addAll(it) }

        // With no work profile manager, a hidden-apps entry is appended to mApps and canShow is
        // true. Otherwise canShow is whatever shouldShowWorkApps returns.
        val canShow = mWorkProviderManager?.shouldShowWorkApps() ?: run {
            HiddenAppsHelper.addHiddenIconEntry(mActivityContext as ActivityContext, mApps);true
        }
        // When canShow is false, mPinAppCount stays 0 even though the pinned apps were already
        // added to mApps.
        if (canShow) {
            mPinAppCount = pinList?.size ?: 0
        }
        Logger.d(
            "AlphabeticalAppsList",
            "Default AllApp onAppsUpdated: canShow: $canShow mApps: ${mApps.size}"
        )
        updateAdapterItems()
        // For example, 12 apps before and 12 after skips notifyDataSetChanged, and
        // updateAdapterItems alone handles the change.
        if (appSizeChanged != mApps.size) {
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun supportPin(): Boolean {
        return true
    }
}
