package app.common

import app.binder.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Application-wide coroutine scopes. They live as long as the process: one failing job neither
 * cancels its siblings nor crashes the app; its error is logged.
 */
object AppDispatchers {
    private val errorHandler = CoroutineExceptionHandler { _, e ->
        Logger.error("AppDispatchers", "Uncaught coroutine error: $e", e)
    }

    /** Background work (Dispatchers.IO). */
    @JvmField
    val ioScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + errorHandler)

    /** UI work (Dispatchers.Main). */
    @JvmField
    val mainScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main + errorHandler)

    /** CPU-bound work (Dispatchers.Default). */
    private val worker: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + errorHandler)

    @JvmField
    val io: CoroutineScope = ioScope

    @JvmField
    val main: CoroutineScope = mainScope

    @JvmField
    val Main: CoroutineScope = mainScope

    @JvmStatic
    fun io(): CoroutineScope = ioScope

    @JvmStatic
    fun scope(): CoroutineScope = ioScope

    @JvmStatic
    fun appScope(): CoroutineScope = ioScope

    @JvmStatic
    fun main(): CoroutineScope = mainScope

    @JvmStatic
    fun getMainScope(): CoroutineScope = mainScope

    @JvmStatic
    fun uiScope(): CoroutineScope = mainScope

    @JvmStatic
    fun workerScope(): CoroutineScope = worker
}
