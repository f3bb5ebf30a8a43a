/*
 * Wraps an InputConsumerController so that clearing its input listener can be deferred.
 * scheduleRemoveListener posts a main-thread task that sets the listener to null after 100 ms.
 * Setting a non-null listener first cancels any pending removal, so the new listener is not
 * cleared. Registering and unregistering pass straight through to the controller.
 */
package app.status

import android.os.Handler
import android.os.Looper
import app.binder.Logger
import com.android.systemui.shared.system.InputConsumerController

class InputConsumerCompat(private val inputConsumerController: InputConsumerController) {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance lets hasCallbacks and removeCallbacks find the posted task.
     */
    private val removeListenerTask = Runnable {
        removeInputListener(this)
    }

    fun setInputListener(listener: InputConsumerController.InputListener?) {
        inputConsumerController.setInputListener(listener)
        // Only a non-null listener cancels a pending removal. The log records "delayed=true" when
        // one was actually cancelled.
        val msg =
            "setInputListener delayed=${listener?.let { cancelRemoveListener() } ?: false} listener=$listener"
        Logger.debugMethod(TAG, "setInputListener", msg)
    }

    fun registerInputConsumer() {
        inputConsumerController.registerInputConsumer()
    }

    fun scheduleRemoveListener() {
        // Reposting restarts the 100 ms delay instead of queueing a second removal.
        if (handler.hasCallbacks(removeListenerTask)) {
            handler.removeCallbacks(removeListenerTask)
        }
        handler.postDelayed(removeListenerTask, 100)
    }

    /**
     * Returns true only if a removal was pending and has now been cancelled.
     */
    fun cancelRemoveListener(): Boolean {
        return if (handler.hasCallbacks(removeListenerTask)) {
            handler.removeCallbacks(removeListenerTask)
            true
        } else {
            false
        }
    }

    fun unregisterInputConsumer() {
        inputConsumerController.unregisterInputConsumer()
    }

    companion object {
        private const val TAG = "InputConsumerControllerCompat"
        private fun removeInputListener(compat: InputConsumerCompat) {
            Logger.debug(TAG, "removeListenerRunnable ")
            compat.inputConsumerController.setInputListener(null)
        }
    }
}
