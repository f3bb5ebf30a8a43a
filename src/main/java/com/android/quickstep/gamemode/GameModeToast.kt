package com.android.quickstep.gamemode

import android.content.Context
import android.widget.Toast

/**
 * Manages the display of a toast.
 *
 * @param context The context to use for the toast.
 * @param tipResId The resource ID of the string to display in the toast.
 */
open class GameModeToast(open val context: Context, private val tipResId: Int) {

    /** The toast object currently being displayed, or null if no toast is showing. */
    var toast: Toast? = null

    /** A Runnable to be executed when the toast is hidden. */
    open val onToastHiddenRunnable = Runnable { }

    /** Hides the currently displayed swipe tip, if any. */
    fun hideSwipeTips() {
        // Clearing the reference makes a second hide a no-op.
        toast?.cancel()
        toast = null
    }

    /** Displays the swipe tip toast. */
    fun showSwipeTips() {
        // Each call replaces the stored toast. The callback reads onToastHiddenRunnable when the
        // toast hides, so a subclass override is the one that runs.
        toast = Toast.makeText(context, tipResId, Toast.LENGTH_SHORT).apply {
            addCallback(object : Toast.Callback() {
                override fun onToastHidden() {
                    onToastHiddenRunnable.run()
                }
            })
        }
        toast?.show()
    }
}
