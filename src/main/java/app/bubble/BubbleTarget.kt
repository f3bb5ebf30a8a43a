package app.bubble

/** The card (widget id) and the page index of a pending share bubble. */
data class BubbleTarget(val widgetId: Int, val index: Int)
