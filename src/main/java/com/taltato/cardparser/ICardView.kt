/*
 * Declares the card contract that CardView implements. It has three ways to parse (blocking with a
 * view pair returned, async with a CancellationSignal returned, and a suspend update of existing
 * views), read-only values filled in by parsing, and hooks that the host calls for lifecycle,
 * broadcasts and animation.
 */
package com.taltato.cardparser

import app.actions.ColorResourcesLoader
import app.actions.ViewEventListener
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.CancellationSignal
import android.view.View
import android.view.ViewGroup
import callback.ActionCallback

internal interface ICardView {
    /**
     * The null default for callback here also holds when calling CardView, since overriding
     * methods cannot declare their own defaults.
     */
    fun apply(
        context: Context,
        parent: ViewGroup,
        resources: ColorResourcesLoader?,
        callback: ActionCallback? = null
    ): Pair<View?, View?>

    /**
     * Parsing results and errors arrive through parserListener, not the return value; the returned
     * signal cancels the work.
     */
    fun applyAsync(
        context: Context,
        hostView: ViewGroup,
        parserListener: ViewEventListener,
        resources: ColorResourcesLoader?,
        callback: ActionCallback? = null
    ): CancellationSignal

    suspend fun applyViewDataChanged(
        viewJson: String?,
        context: Context?,
        imgView: View?,
        textView: View?,
        hostView: ViewGroup?,
        resources: ColorResourcesLoader?,
        callback: ActionCallback? = null
    )

    fun checkHasUpdatePeriodMinute(viewJson: String): Boolean

    val broadcastConfig: List<String>

    val extraInfo: Bundle

    val periodTime: Int?

    fun onBroadcastReceive(action: String)

    fun onCancelAnim()

    fun onEndAnim()

    fun onHostConfigChanged(newConfig: Configuration)

    fun onHostViewPeriodTimeUp()

    fun onHostViewResume()

    fun onHostViewStop()

    fun onPauseAnim()

    fun onResumeAnim()

    fun onStartAnim()

    fun registerAnimListener()

    fun switchCardStyle(style: Int)

    fun unregisterAnimListener()

    fun updateViewInfoJson(viewJson: String?)
}
