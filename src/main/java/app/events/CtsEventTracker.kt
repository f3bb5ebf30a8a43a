/*
 * Reports which app is in the foreground as a cts_event product event. It reads the cached top
 * task for the context's display, maps the caller's entry type to a reported code, and sends both
 * in a Bundle through the app-tracking proxy. Sending happens on the calling thread, and the
 * object's coroutine scope is not used here.
 */
package app.events

import android.content.Context
import android.os.Bundle
import com.android.quickstep.TopTaskTracker
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.ossupport.apptrack.AppTrackProxyWrapper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object CtsEventTracker : CoroutineScope {

    /**
     * The getter reads scope at call time, so declaring scope below it does not leave the context
     * unset during initialization.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun logForegroundTask(type: Int, context: Context) {
        val tracker = TopTaskTracker.INSTANCE.get(context)
        val task = tracker.getCachedTopTask(true, context.displayId)
        // A top task with no package name is reported with an empty string instead of being
        // dropped.
        val pkg = task.packageName ?: ""
        logProductEvent(Event.cts_event) {
            putInt(Param.cts_foreground_state, mapEntryType(type))
            putString(Param.cts_app_package, pkg)
        }
    }

    /**
     * Only types 1, 2 and 9 are known; for example, 9 is reported as 3 and 5 is reported as -1.
     */
    private fun mapEntryType(type: Int): Int {
        return when (type) {
            1 -> 1
            2 -> 2
            9 -> 3
            else -> -1
        }
    }

    private inline fun logProductEvent(event: String, params: Bundle.() -> Unit) {
        val bundle = Bundle()
        bundle.params()
        AppTrackProxyWrapper.getInstance(BaseApplication.getApplication()).logProductEvent(event, bundle)
    }

    private object Event {
        const val cts_event = "cts_event"
    }

    private object Param {
        const val cts_foreground_state = "entry"
        const val cts_app_package = "fg_app"
    }
}
