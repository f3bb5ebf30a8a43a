/*
 * Adds the overview tip listener to a recents activity when asked.
 */
package com.taltato.launcher.recent

import com.android.quickstep.RecentsActivity

class RecentsTipTrigger {

    fun showOverviewTips(activity: RecentsActivity) {
        OverviewTipHelper.addOverviewTipListener(activity)
    }
}
