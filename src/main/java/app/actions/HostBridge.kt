package app.actions

import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.binder.Logger
import plugin.host.ReflectHelper

interface HostBridge {
    /**
     * Runs [callback] on the main thread, switching to it when called from another thread.
     */
    suspend fun runOnMain(callback: suspend () -> Unit) {
        // Calling inline when already on the main thread avoids a needless dispatch.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            withContext(Dispatchers.Main) {
                callback()
            }
        } else {
            callback()
        }
    }

    suspend fun invokeViewMethod(
        paramTypes: List<Class<*>>,
        argList: List<Any?>,
        methodName: String,
        target: Any,
    ) {
        val types = paramTypes.toTypedArray()
        val args = argList.toTypedArray()
        // The lookup sits outside the try, so a missing method propagates instead of being logged.
        val method =
            ReflectHelper.reflectorOf(target).getMethod(
                methodName,
                *types,
            )

        try {
            method.invoke(target, *args)
        } catch (e: Throwable) {
            Logger.error(
                "Host",
                "invoke view method = $methodName error. msg = $e",
            )

            // When the call failed off the main thread, retry it on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                withContext(Dispatchers.Main) {
                    method.invokeSafely(target, *args)
                }
            }
        }
    }
}
