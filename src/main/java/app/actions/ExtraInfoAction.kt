/*
 * Hands its JSON object, which may be null, to a BundleHandler together with the view, group,
 * loader, callback and container. A null view skips the call, and the result is always null.
 */
package app.actions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import bundleaction.BundleHandler
import callback.ActionCallback
import org.json.JSONObject

class ExtraInfoAction(
    private val extraInfo: JSONObject?,
) : ViewAction {

    override suspend fun runInView(
        context: Context,
        view: View?,
        group: ViewGroup?,
        loader: ColorResourcesLoader?,
        callback: ActionCallback,
        container: WidgetContainer,
    ): View? {
        view?.let {
            BundleHandler(extraInfo).handle(it, group, loader, callback, container)
        }
        return null
    }
}
