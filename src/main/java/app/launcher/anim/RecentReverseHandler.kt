/*
 * Default no-op hooks for reversing recents: none is reported and the runnable is ignored.
 */
package app.launcher.anim

interface RecentReverseHandler {
    fun prepareForRecentAnimReverse(runnable: Runnable) {}
    fun hasRecentReverse(): Boolean = false
    fun resetRecentReverseOpts(): Unit = Unit
}
