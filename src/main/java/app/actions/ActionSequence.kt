/*
 * Turns a JSON description into six view actions and runs them on one view, then hands a second
 * view to an optional fallback parser. Around each phase it switches the container's state code,
 * and it restores the caller's code afterwards.
 */
package app.actions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.ext.getJsonArrayOrNull
import app.ext.getJsonObjectOrNull
import callback.ActionCallback
import org.json.JSONObject

class ActionSequence(
    json: String?,
    actionHandler: ActionCallbacks,
    fallbackAction: CardParser?,
) {
    private val handlers = mutableListOf<ViewAction>()
    private val fallbackAction: CardParser?

    init {
        // A null json leaves the handler list empty, so only the fallback runs.
        if (json != null) {
            val o = JSONObject(json)
            handlers.add(ViewTreeAction(o.getJsonArrayOrNull("view_info"), actionHandler))
            handlers.add(ActionBinder(o.getJsonArrayOrNull("action_info"), actionHandler))
            handlers.add(ActionListParser(o.getJsonArrayOrNull("anim_info"), actionHandler))
            handlers.add(ResponsiveActionParser(o.getJsonArrayOrNull("custom_info"), actionHandler))
            handlers.add(ExtraInfoAction(o.getJsonObjectOrNull("extra_info")))
            handlers.add(SingleViewAction(o.getJsonObjectOrNull("schedule_info"), actionHandler))
        }
        this.fallbackAction = fallbackAction
    }

    suspend fun executeHandlers(
        context: Context,
        view: View?,
        fdView: View?,
        group: ViewGroup?,
        loader: ColorResourcesLoader?,
        callback: ActionCallback,
        container: WidgetContainer,
    ) {
        // The code read here is restored at the end. With AnimatorManager, code 1 selects the
        // first state set and 2 the second, so handlers and fallback register into separate sets.
        val mode = container.count
        container.removeAnimator(1)
        for (handler in handlers) {
            handler.runInView(context, view, group, loader, callback, container)
        }
        container.removeAnimator(2)
        fallbackAction?.partlyParseSimple(context, fdView, group, loader, callback, container)

        container.removeAnimator(mode)
    }
}
