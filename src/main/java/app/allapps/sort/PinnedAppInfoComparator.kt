/*
 * Orders two pinned apps by the sort key of their status info. Any other pair, including a pinned
 * app against an unpinned one, falls back to the default app comparison.
 */
package app.allapps.sort

import android.content.Context
import com.android.launcher3.allapps.AppInfoComparator
import com.android.launcher3.model.data.AppInfo

class PinnedAppInfoComparator(private val context: Context) : AppInfoComparator(context) {
    override fun compare(a: AppInfo, b: AppInfo): Int {
        if (a.isPin() && b.isPin()) {
            return a.mStatusInfo.sortKey().compareTo(b.mStatusInfo.sortKey())
        }

        return super.compare(a, b)
    }
}
