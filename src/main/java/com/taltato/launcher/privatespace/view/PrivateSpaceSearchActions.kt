/*
 * Hides the keyboard and shows the hidden page, then resets the apps search 325 ms later; with a
 * null hiddenPagedView only the keyboard step runs.
 */
package com.taltato.launcher.privatespace.view

import com.android.launcher3.views.ActivityContext

fun openHiddenSearch(ac: ActivityContext) {
    ac.hideKeyboard()
    ac.hiddenPagedView?.showHiddenPage(true)
    ac.hiddenPagedView?.postDelayed(
        { resetAppsSearch(ac) },
        325L
    )
}

private fun resetAppsSearch(context: ActivityContext) {
    context.appsView.resetSearch()
}
