/*
 * Supplies an app list for the all-apps grid that can bypass the superclass ordering. When
 * bypassed, it keeps the store's app order, applies the optional item filter and reports four apps
 * per row.
 */
package com.taltato.launcher.allapps.smart

import android.content.Context
import com.android.launcher3.allapps.AllAppsStore
import com.android.launcher3.allapps.AlphabeticalAppsList
import com.android.launcher3.allapps.PrivateProfileManager
import com.android.launcher3.allapps.WorkProfileManager
import com.android.launcher3.views.ActivityContext

class PlainSmartAppsList<T>(
    context: Context,
    appsStore: AllAppsStore<T>,
    workManager: WorkProfileManager? = null,
    privateManager: PrivateProfileManager? = null,
) : AlphabeticalAppsList<T>(context, appsStore, workManager, privateManager)
        where T : Context, T : ActivityContext {

    override fun getAppCountPerRow() = 4

    /**
     * Read only inside onAppsUpdated, so a change takes effect at the next update, not
     * immediately.
     */
    private var useDefaultOrder = false

    fun setUseDefaultOrder(order: Boolean) {
        useDefaultOrder = order
    }

    override fun onAppsUpdated() {
        if (useDefaultOrder) {
            return super.onAppsUpdated()
        }
        mAllAppsStore?.let { store ->
            mApps.clear()

            // No sorting happens here: apps appear in the order the store returns them.
            var apps = store.apps.toList()
            mItemFilter?.let { filter ->
                apps = apps.filter(filter::test)
            }

            mApps.addAll(apps)

            updateAdapterItems()
        }
    }

}
