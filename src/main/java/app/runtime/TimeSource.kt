/*
 * Gives the current wall-clock time in milliseconds through a stored clock function.
 */
package app.runtime

object TimeSource {

    private var timeSource: () -> Long = {
        System.currentTimeMillis()
    }

    fun now(): Long = timeSource()

}
