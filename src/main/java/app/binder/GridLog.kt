/*
 * Sends debug messages to Logger under "Grid", with an optional tag appended, so "Row" logs as
 * "GridRow".
 */
package app.binder

public object GridLog {
    private val LOGGING_ENABLED: Boolean = true

    @JvmStatic
    public fun log(message: String) {
        if (LOGGING_ENABLED) {
            Logger.debug("Grid", message)
        }
    }

    @JvmStatic
    public fun logTagged(tag: String, message: String) {
        if (LOGGING_ENABLED) {
            Logger.debug("Grid$tag", message)
        }
    }
}
