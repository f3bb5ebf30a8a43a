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
