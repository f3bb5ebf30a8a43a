/*
 * Keeps the alpha and corner radius of a widget view's surface and writes them through its
 * SurfaceControl once the surface is valid. A value that cannot be applied yet is held in
 * surfaceAlpha or surfaceCorner and replayed when bind finds a valid surface or when the holder
 * reports surfaceCreated. lastSurfaceAlpha and lastSurfaceCorner record what was last applied, so
 * repeated values are skipped. surfaceDestroyed clears them so the next surface is not skipped.
 * The holder callback moves with each bind call, and release must come last because it closes the
 * shared transaction.
 */
package com.taltato.launcher.card.ai

import android.view.SurfaceControl
import android.view.SurfaceHolder
import com.taltato.ixnovan.IAIWidgetView
import app.binder.Logger
import surface.setCornerRadius

internal class IxnoVanViewWrapper {
    var widgetId: Int = -1
    private var surfaceAlpha: Float? = null
    private var surfaceCorner: Float? = null
    private var lastSurfaceAlpha: Float? = null
    private var lastSurfaceCorner: Float? = null
    private var widgetView: IAIWidgetView? = null
    private val transaction = SurfaceControl.Transaction()
    fun bind(widgetView: IAIWidgetView?) {
        // Detach from the previously bound view so its surface events no longer reach this
        // wrapper.
        this.widgetView?.surfaceView?.holder?.removeCallback(surfaceCallback)
        this.widgetView = widgetView
        val surfaceView = widgetView?.surfaceView ?: return
        surfaceView.holder.addCallback(surfaceCallback)
        val sc = surfaceView.surfaceControl
        // Pending state is applied at once when the surface already has a valid control; otherwise
        // surfaceCreated applies it later.
        if (sc?.isValid == true) {
            applySurfaceState()
        }
    }

    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            Logger.info("IxnoVanIxnoVanViewWrapper", "[$widgetId]surfaceCreated")
            applySurfaceState()
        }

        // Clearing the applied values makes the duplicate checks pass for the next surface, so the
        // same alpha or radius is written to it again.
        override fun surfaceDestroyed(holder: SurfaceHolder) {
            Logger.info("IxnoVanIxnoVanViewWrapper", "[$widgetId]surfaceDestroyed")
            lastSurfaceAlpha = null
            lastSurfaceCorner = null
        }

    }

    /**
     * Reuses the one transaction, so it is cleared first. Nothing is applied when
     * applySurfaceAlpha added nothing. For example, a second setAlpha(0.5f) stops at the duplicate
     * check. With a view root, the change lands with its next draw; without one it is applied
     * immediately.
     */
    fun setAlpha(alpha: Float) {
        transaction.clear()
        if (!applySurfaceAlpha(alpha, transaction)) {
            return
        }
        val vri = widgetView?.surfaceView?.viewRootImpl
        if (vri != null) {
            vri.applyTransactionOnDraw(transaction)
        } else {
            transaction.apply()
        }
    }

    /**
     * A null radius only clears the stored request and leaves the surface unchanged.
     */
    fun setCorner(radius: Float?) {
        surfaceCorner = radius
        if (radius != null) {
            applySurfaceCorner()
        }
    }

    /**
     * Returns true only when the alpha was written into the given transaction. The view's own
     * alpha is also set, and the pending value is dropped. An invalid surface turns the value into
     * a pending one instead.
     */
    private fun applySurfaceAlpha(alpha: Float, transaction: SurfaceControl.Transaction): Boolean {
        if (lastSurfaceAlpha == alpha) {
            Logger.debug("IxnoVanIxnoVanViewWrapper", "[$widgetId]setSurfaceAlpha: $alpha duplicated.")
            return false
        }
        val surfaceView = widgetView?.surfaceView
        val surfaceControl = surfaceView?.surfaceControl?.takeIf { it.isValid }
        if (surfaceView != null && surfaceControl != null) {
            Logger.debug("IxnoVanIxnoVanViewWrapper", "[$widgetId]setSurfaceAlpha: $alpha, lastAlpha=$lastSurfaceAlpha}")
            surfaceView.alpha = alpha
            transaction.setAlpha(surfaceControl, alpha)
            lastSurfaceAlpha = alpha
            surfaceAlpha = null
            return true
        } else {
            Logger.debug("IxnoVanIxnoVanViewWrapper", "[$widgetId]setSurfaceAlpha: $alpha but surfaceControl is invalid, delay apply.")
            surfaceAlpha = alpha
            return false
        }
    }

    /**
     * The caller owns the transaction and must apply it; the return value says whether anything
     * was added.
     */
    fun setAlphaInTransaction( alpha: Float, transaction: SurfaceControl.Transaction): Boolean {
        return applySurfaceAlpha(alpha, transaction)
    }

    /**
     * Replays a pending alpha. setAlpha clears it again once it is applied.
     */
    private fun applySurfaceAlpha() {
        val alpha = surfaceAlpha ?: return
        Logger.debug("IxnoVanIxnoVanViewWrapper", "[$widgetId]updateSurfaceAlpha: $alpha")
        setAlpha(alpha)
    }

    private fun applySurfaceState() {
        applySurfaceCorner()
        applySurfaceAlpha()
    }

    /**
     * surfaceCorner is kept after success, so the radius is reapplied to every new surface.
     * lastSurfaceCorner is set only when setCornerRadius reports success, so a failed attempt is
     * retried later.
     */
    private fun applySurfaceCorner() {
        val radius = surfaceCorner ?: return
        if (lastSurfaceCorner == radius) {
            return
        }
        val surfaceView = widgetView?.surfaceView ?: return
        if (setCornerRadius(surfaceView, radius)) {
            lastSurfaceCorner = radius
        }
    }

    /**
     * The transaction is closed here, so setAlpha must not be called afterwards.
     */
    fun release() {
        widgetView?.surfaceView?.holder?.removeCallback(surfaceCallback)
        transaction.close()
    }

    override fun toString(): String {
        // The "Applied" entries print the last values actually written to the surface.
        return "IxnoVanViewWrapper(widgetView=$widgetView, " +
                "widgetId=$widgetId, " +
                "surfaceControl=${widgetView?.surfaceView?.surfaceControl}, " +
                "surfaceCorner=$surfaceCorner, " +
                "surfaceAlpha=$surfaceAlpha, " +
                "surfaceCornerApplied=$lastSurfaceCorner, " +
                "surfaceAlphaApplied=$lastSurfaceAlpha)"
    }
}
