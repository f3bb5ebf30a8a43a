/*
 * Wraps two executors as coroutine dispatchers, each built once on first access: ModelDispatcher
 * hands every block to the model executor, and MainDispatcher hands it to
 * ExecutorUtils.executeSingle. Only mainDispatcher is exposed, and the internal constructors keep
 * creation within the module.
 */
package app.db

import app.binder.ExecutorUtils
import com.android.launcher3.util.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

object CoroutineDispatchers {
    class ModelDispatcher internal constructor(): CoroutineDispatcher() {
        override fun dispatch(context: CoroutineContext, block: Runnable) {
            // There is no isDispatchNeeded override, so every resumption is posted even when the
            // coroutine is already on that executor.
            Executors.MODEL_EXECUTOR.execute(block);
        }
    }

    class MainDispatcher internal constructor(): CoroutineDispatcher() {
        override fun dispatch(context: CoroutineContext, block: Runnable) {
            ExecutorUtils.executeSingle(block)
        }
    }

    private val modelDispatcher: CoroutineDispatcher by lazy {
        createModelDispatcher()
    }

    private fun createModelDispatcher(): CoroutineDispatcher {
        return ModelDispatcher()
    }

    private fun createMainDispatcher(): CoroutineDispatcher {
        return MainDispatcher()
    }

    val mainDispatcher: CoroutineDispatcher by lazy {
        createMainDispatcher()
    }
}
