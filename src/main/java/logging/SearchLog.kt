package logging

import app.binder.Logger

/** The search UI's log, under the launcher's logger. */
object SearchLog {
    private const val TAG = "Search"

    fun d(tag: String, msg: String) = Logger.debug(tag, msg)

    fun debug(msg: String) = Logger.debug(TAG, msg)

    fun info(tag: String, msg: String) = Logger.info(tag, msg)
}
