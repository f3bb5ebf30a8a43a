package app.launcher.anim

/**
 * Follows a tap on a launcher item from the touch down to the app launch it starts: a touch down
 * clears the handled flag, and the item's click handler sets it.
 */
object ClickTracker {

    @Volatile
    private var clickHandled = false

    @JvmStatic
    fun setClickHandled(handled: Boolean) {
        clickHandled = handled
    }
}
