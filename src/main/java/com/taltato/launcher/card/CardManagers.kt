package com.taltato.launcher.card

import app.binder.Logger

/** The launcher-wide card managers. */
object CardManagers {

    /** Follows whether the AI cards may show over the home screen. */
    @JvmStatic
    val aiCardController = AiCardController()

    private val previewManager = CardPreviewManager()

    /** The cards' live previews the widget picker shows. */
    @JvmStatic
    fun previewManager(): CardPreviewManager = previewManager
}

/** Keeps the card views shown as live previews in the widget picker, and lets them go when it leaves. */
class CardPreviewManager {

    private val previews = LinkedHashSet<NavigableCardWidgetHostView>()

    fun register(hostView: NavigableCardWidgetHostView) {
        previews += hostView
    }

    /** The previews leave their containers and are cards again (not previews). */
    fun release() {
        previews.forEach { view ->
            (view.parent as? android.view.ViewGroup)?.removeView(view)
            view.isPreviewMode = false
        }
        previews.clear()
    }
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
