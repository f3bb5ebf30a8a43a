package util

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main thread.
 */
class MainThreadTasks private constructor() {
    private val handler = Handler(Looper.getMainLooper())

    fun post(task: Runnable) {
        handler.post(task)
    }

    companion object {
        @JvmField
        val instance = MainThreadTasks()

        /** Runs the task at once when called on the main thread, otherwise posts it there. */
        @JvmStatic
        fun runOnMainThread(task: Runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) task.run() else instance.post(task)
        }

        @JvmStatic
        fun postDelayed(task: Runnable, delayMillis: Long) {
            instance.handler.postDelayed(task, delayMillis)
        }
    }
}
