/*
 * Runs one action against a view that was already built: when one is passed, an ActionRunner made
 * from the stored JSON and handler does the work, and the method always returns null.
 */
package app.actions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import callback.ActionCallback
import app.runner.ActionRunner
import org.json.JSONObject

class SingleViewAction(
    private val actionData: JSONObject?,
    private val actionHandler: ActionCallbacks
) : ViewAction {
    override suspend fun runInView(
        context: Context,
        preloadedView: View?,
        root: ViewGroup?,
        scope: ColorResourcesLoader?,
        callback: ActionCallback,
        container: WidgetContainer
    ): View? {
        preloadedView?.let { view ->
            val actionRunner = ActionRunner(actionData, actionHandler)
            actionRunner.runInView(view, root, scope, callback, container)
        }
        // Null is returned on both paths, so callers never get a newly created view back from this
        // action.
        return null
    }
}
