/*
 * Decides whether a widget view accepts touch: its touch mode must not be -1, and optionally its
 * surface must be ready.
 */
package com.taltato.launcher.card.ai

import com.taltato.ixnovan.IAIWidgetView

private fun IAIWidgetView.isSurfaceViewReady(): Boolean {
    if (!this.isSurfaceViewShowing) return false
    val surfaceView = this.surfaceView
    return surfaceView.compositionOrder > 0 && surfaceView.width > 0 && surfaceView.height > 0
}

fun IAIWidgetView.isTouchable(surfaceViewReady: Boolean): Boolean {
    // When surfaceViewReady is false, the surface check is skipped.
    if (surfaceViewReady && !isSurfaceViewReady()) return false
    return touchMode != -1
}
