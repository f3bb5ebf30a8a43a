package debug

/**
 * Developer switches. All are off in this build.
 */
object DebugFlags {
    /** Treats every package as tracked for the recents-reverse click. */
    @JvmField
    val DEBUG = false

    /** Runs the app-launch window spring on its own thread instead of the animation set's. */
    @JvmField
    val ASYNC_SPRING_ANIM_ENABLED = false

    /** Asks for the stronger scene boost (token 6 instead of 1) during app transitions. */
    @JvmField
    val useAnimBoost = false
}
