/*
 * Suspends until a Lifecycle reaches STARTED, returning at once if it already has, and always
 * detaches the temporary observer afterwards.
 */
package app.runtime

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object LifecycleAwaiter {
    suspend fun awaitStarted(lifecycle: Lifecycle) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        var observer: LifecycleObserver? = null
        try {
            suspendCancellableCoroutine<Unit> { cont ->
                val o = object : DefaultLifecycleObserver {
                    override fun onStart(owner: LifecycleOwner) {
                        cont.resume(Unit)
                    }
                }
                observer = o
                // addObserver replays events up to the current state, so a start that happens
                // after the early check still resumes the wait.
                lifecycle.addObserver(o)
            }
        } finally {
            // Runs after resumption and after cancellation alike; observer is null only if the
            // suspend block never ran.
            observer?.let { lifecycle.removeObserver(it) }
        }
    }
}
