package app.callbacks

/** Told the widget id a card host removed. */
typealias Callback = (Int) -> Unit
