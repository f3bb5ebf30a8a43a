/*
 * Passes its arguments straight to AllAppsGridAdapter and adds a static check, callable from Java,
 * for whether a view type matches 4096, 32768 or 65536 under BaseAllAppsAdapter.isViewType.
 */
package app.privatespace.apps

import android.content.Context
import android.view.LayoutInflater
import com.android.launcher3.allapps.AllAppsGridAdapter
import com.android.launcher3.allapps.AlphabeticalAppsList
import com.android.launcher3.allapps.BaseAllAppsAdapter
import com.android.launcher3.allapps.search.SearchAdapterProvider
import com.android.launcher3.views.ActivityContext

class PrivateSpaceGridAdapter<T>(activityContext: T, inflater: LayoutInflater, apps: AlphabeticalAppsList<T>, adapterProvider: SearchAdapterProvider): AllAppsGridAdapter<T>(activityContext, inflater, apps, adapterProvider) where T : Context, T : ActivityContext {

    companion object {
        @JvmStatic
        fun isPrivateViewType(viewType: Int): Boolean {
            // Title types 2048 and 16384 and the empty row 8192 are excluded; only the types bound
            // from app data match.
            return BaseAllAppsAdapter.isViewType(viewType, 4096) ||
                    BaseAllAppsAdapter.isViewType(viewType, 32768) ||
                    BaseAllAppsAdapter.isViewType(viewType, 65536)

        }
    }
}
