/*
 * A transparent SurfaceView in media-overlay Z order; setAlpha also pushes the view's alpha to the
 * underlying SurfaceControl through a transaction.
 */
package com.taltato.launcher.setup

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.SurfaceControl
import android.view.SurfaceView

class WallpaperScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : SurfaceView(context, attrs, defStyleAttr, defStyleRes) {

    private var curAlpha = 1f

    init {
        setZOrderMediaOverlay(true)
        setBackgroundColor(Color.TRANSPARENT)
    }

    private fun updateAlpha() {
        // curAlpha records the last value pushed to the surface and is not updated while the
        // surface is missing or invalid, so a later call with the same alpha tries again.
        if (curAlpha == alpha) return
        val surfaceControl = surfaceControl
        if (surfaceControl == null || !surfaceControl.isValid) return
        SurfaceControl.Transaction().use { transaction ->
            transaction.setAlpha(surfaceControl, alpha)
            // When attached to a view root, the transaction is applied with the next drawn frame
            // so the surface fade lines up with the view's redraw; otherwise it is applied at
            // once.
            if (viewRootImpl != null) {
                viewRootImpl?.applyTransactionOnDraw(transaction)
            } else {
                transaction.apply()
            }
        }
        curAlpha = alpha
    }

    override fun setAlpha(alpha: Float) {
        super.setAlpha(alpha)
        updateAlpha()
    }
}
