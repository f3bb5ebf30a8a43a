/*
 * Sorts apps by order score, highest first, and falls back to the parent comparator on ties.
 */
package com.taltato.launcher.allapps.smart

import android.content.Context
import com.android.launcher3.allapps.AppInfoComparator
import com.android.launcher3.model.data.AppInfo

class SmartAppsComparator(private val appContext: Context) : AppInfoComparator(appContext) {

    /**
     * This switches which score both sides use, so it must not change during a sort.
     */
    var useAltOrderScore = false

    override fun compare(a: AppInfo, b: AppInfo): Int {
        val aOrderAppf = if (useAltOrderScore) a.mOrderScore.alternativeScore() else a.mOrderScore.defaultScore()
        val bOrderAppf = if (useAltOrderScore) b.mOrderScore.alternativeScore() else b.mOrderScore.defaultScore()
        // Comparing b to a reverses the order, so the larger score sorts first.
        val compare = bOrderAppf.compareTo(aOrderAppf)
        if (compare != 0) {
            return compare
        }
        return super.compare(a, b)
    }
}
