/*
 * Walks a JSON array of action descriptions and hands each object, together with the shared
 * actionHandler, to a new ViewEventBinder that binds it to the root view. The same root view is
 * then returned.
 */
package app.actions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import callback.ActionCallback
import app.ext.getJsonObjectOrNull
import app.view.actions.ViewEventBinder
import org.json.JSONArray

class ActionBinder(
    private val actions: JSONArray?,
    private val actionHandler: ActionCallbacks
) : ViewAction {

    override suspend fun runInView(
        context: Context,
        rootView: View?,
        flowLayout: ViewGroup?,
        containerProvider: ColorResourcesLoader?,
        actionCallback: ActionCallback,
        widget: WidgetContainer
    ): View? {
        // If either the action list or the root view is null, rootView is returned as it is and
        // nothing is bound.
        val actionsSnapshot = actions ?: return rootView
        val targetView = rootView ?: return rootView
        for (i in 0 until actionsSnapshot.length()) {
            // Entries for which getJsonObjectOrNull yields null are skipped, so one unusable entry
            // does not stop the later ones from binding.
            val jo = actionsSnapshot.getJsonObjectOrNull(i) ?: continue
            ViewEventBinder(jo, actionHandler).bind(
                targetView,
                flowLayout,
                containerProvider,
                actionCallback,
                widget
            )
        }
        return targetView
    }
}
