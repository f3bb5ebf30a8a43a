/*
 * Binds a callback action to a view for every JSON object in an array. It always returns null,
 * because it only changes the given view and creates none, and a null view or array binds nothing.
 */
package app.actions

import action.callback.CallbackAction
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ext.getJsonObjectOrNull
import callback.ActionCallback
import org.json.JSONArray

class ResponsiveActionParser(
    private val actions: JSONArray?,
    private val actionResponsive: ActionCallbacks
) : ViewAction {

    override suspend fun runInView(
        context: Context,
        view: View?,
        group: ViewGroup?,
        colorResources: ColorResourcesLoader?,
        callback: ActionCallback,
        container: WidgetContainer,
    ): View? {
        if (view == null) {
            return null
        }
        val array = actions ?: return null
        for (index in 0 until array.length()) {
            // Non-object entries are skipped. Every other entry gets its own CallbackAction, and
            // all of them share the same ActionCallbacks.
            val item = array.getJsonObjectOrNull(index) ?: continue
            CallbackAction(item, actionResponsive).apply {
                bindAction(view, group, colorResources, callback, container)
            }
        }

        return null
    }
}
