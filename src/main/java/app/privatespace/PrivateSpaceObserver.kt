package app.privatespace

/**
 * Told when the private space locks or unlocks.
 */
fun interface PrivateSpaceObserver {
    fun onChange(isLocked: Boolean)
}
