package debug

import app.binder.Logger

/** Checks that should hold; a failed one is logged as an error (the release build goes on). */
object DebugAssert {
    private const val TAG = "DebugAssert"

    /** The value must be there. */
    @JvmStatic
    fun check(value: Any?) {
        if (value == null) Logger.error(TAG, "Assertion failed: value is null")
    }
}
