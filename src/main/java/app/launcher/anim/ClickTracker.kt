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

    /** A new touch down (on a card) ends the tracking of the last click at once. */
    @JvmStatic
    fun finish() {
        clickHandled = false
    }

    /** Ends the tracking of the last click once the work the click posted has run. */
    @JvmStatic
    fun requestFinish() {
        android.os.Handler(android.os.Looper.getMainLooper()).post { finish() }
    }

    /** Refuses the launcher's touches while forbidden; the drag layer asks it before each touch. */
    @JvmField
    val touchGuard = TouchGuard()

    class TouchGuard {
        @Volatile
        private var forbidden = false

        fun setForbidden(forbidden: Boolean) {
            this.forbidden = forbidden
        }

        fun isForbidden(): Boolean = forbidden
    }
}
