package com.taltato.launcher.setup

import android.util.Size

/**
 * What the first-run theme panel reports to its controller. The panel's preview animation ends
 * with the chosen theme and the size of the chosen preview's workspace; the controller then
 * applies the theme and brings the home screen in from that size.
 */
interface SetupThemeListener {

    /** The home screen may come in: from a page of [pageSize], in the Nothing theme when [isSetupThemeEnabled]. */
    fun onBindFinished(pageSize: Size, isSetupThemeEnabled: Boolean)

    /** The panel's choose animation ended with the Nothing theme chosen or not. */
    fun onSetupPreviewFinished(workspaceSize: Size, isNothingTheme: Boolean) =
        onBindFinished(workspaceSize, isNothingTheme)
}
