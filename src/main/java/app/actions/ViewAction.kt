/*
 * Defines the action contract: implementations do their work in runInView, and run wraps it so
 * that a failure triggers one more attempt on the main dispatcher.
 */
package app.actions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import callback.ActionCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

interface ViewAction {
    suspend fun run(
        context: Context,
        view: View?,
        group: ViewGroup?,
        loader: ColorResourcesLoader?,
        callback: ActionCallback,
        container: WidgetContainer,
    ): View? {
        // A second failure propagates to the caller. ActionSequence calls runInView directly, so
        // its handlers get no retry.
        return try {
            runInView(context, view, group, loader, callback, container)
        } catch (e: Throwable) {
            // Retry on the main thread when the first attempt fails.
            withContext(Dispatchers.Main) {
                runInView(context, view, group, loader, callback, container)
            }
        }
    }

    suspend fun runInView(
        context: Context,
        view: View?,
        group: ViewGroup?,
        loader: ColorResourcesLoader?,
        callback: ActionCallback,
        container: WidgetContainer,
    ): View?
}
