/*
 * Suspends the calling coroutine until a CallbackSource calls back; one CallbackListener is both
 * registered with the source and used as the cancellation handler.
 */
package app.runtime

import id.CallbackSource
import kotlinx.coroutines.suspendCancellableCoroutine

object CallbackAwaiter {
    suspend fun awaitCallback(source: CallbackSource): Any? =
        suspendCancellableCoroutine { cont ->
            val listener = CallbackListener(source, cont)
            source.register(listener)
            cont.invokeOnCancellation(listener)
        }
}
