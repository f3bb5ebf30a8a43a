package app.runner

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import app.actions.ActionCallbacks
import app.actions.ColorResourcesLoader
import app.actions.HostListener
import app.actions.WidgetContainer
import app.ext.getJsonArrayOrNull
import app.ext.getOrDefault
import app.ext.getStringOrNull
import app.ext.toStringList
import callback.ActionCallback
import org.json.JSONObject
import uikit.IntentAction

/**
 * Runs the schedule part of a card ("schedule_info"): the broadcasts the card listens to, its
 * refresh period in minutes, and the provider callback a refresh or a broadcast calls.
 */
class ActionRunner(
    private val scheduleInfo: JSONObject?,
    private val actionHandler: ActionCallbacks
) : HostListener {

    private val refreshMethod: String = scheduleInfo?.getStringOrNull("callback_method") ?: "periodRefresh"

    suspend fun runInView(
        view: View,
        root: ViewGroup?,
        loader: ColorResourcesLoader?,
        callback: ActionCallback,
        container: WidgetContainer
    ) {
        val info = scheduleInfo ?: return
        // Names of IntentAction ("TIME_TICK", "NONE", ...); unknown names are skipped.
        val broadcasts = info.getJsonArrayOrNull("broadcast_config")?.toStringList()
            ?.mapNotNull { name -> IntentAction.values().firstOrNull { it.name == name }?.action }
            ?: emptyList()
        container.setItems(broadcasts)
        container.attach(root ?: view as ViewGroup, this, info.getOrDefault("update_period_minute", -1))
    }

    override fun onTitleChanged(title: String) {
        actionHandler.onConfigBroadcastEventReceive(title, null)
    }

    override fun onHostVisible() {}

    override fun onHostHidden() {}

    override fun onHostConfigChanged(configuration: Configuration) {}

    override fun onHostViewPeriodTimeUp() {
        actionHandler.onActionRefresh(refreshMethod, null)
    }
}
