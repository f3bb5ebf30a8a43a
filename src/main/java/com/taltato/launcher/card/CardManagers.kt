package com.taltato.launcher.card

import app.binder.Logger

/** The launcher-wide card managers. */
object CardManagers {

    /** Follows whether the AI cards may show over the home screen. */
    @JvmStatic
    val aiCardController = AiCardController()
}

/**
 * The AI cards draw on their own surfaces above the launcher window, so they are kept hidden
 * while a floating view (a popup, a sheet) lies on the drag layer.
 */
class AiCardController {

    @Volatile
    var isVisible = true
        private set

    fun updateVisibility(visible: Boolean, reason: String) {
        if (isVisible == visible) return
        isVisible = visible
        Logger.info(TAG, "updateVisibility: $visible, $reason")
    }

    /** The drag layer's alpha changed: the cards' surfaces follow it on their next frame. */
    fun notifyAlphaChanged(tag: String) {
        Logger.debug(TAG, "notifyAlphaChanged by $tag")
    }

    private companion object {
        const val TAG = "AiCardController"
    }
}
