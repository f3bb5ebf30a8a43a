/*
 * Turns status bar features off and back on through StatusBarManager.
 */
package com.taltato.launcher.setup

import android.app.StatusBarManager
import android.content.Context

class StatusBarBlocker(context: Context) {

    private val statusBarManager by lazy {
        context.getSystemService(StatusBarManager::class.java) as StatusBarManager
    }
    /**
     * Tracks the current state, so repeated calls in the same state do nothing.
     */
    private var disabled = false

    fun disableStatusBar() {
        if (!disabled) {
            // Expand, home, back and recents flags.
            statusBarManager.disable(23134208)
            disabled = true
        }
    }

    fun enableStatusBar() {
        if (disabled) {
            statusBarManager.disable(0)
            disabled = false
        }
    }
}
