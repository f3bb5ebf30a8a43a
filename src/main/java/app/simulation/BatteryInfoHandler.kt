/*
 * Feeds a list of battery records, parsed from the handler's JSON props, into a view and makes
 * taps on it open a battery detail screen. applyToView keeps the ActionCallback before delegating,
 * and the "setBatteryInfo" key builds the list, pushes it with applyAttribute and installs a click
 * Consumer through invokeViewMethod. A tap becomes a PendingIntent passed to the stored callback
 * together with a transition from TransitionHelper.
 */
package app.simulation

import android.app.PendingIntent
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.actions.ActionCallbacks
import app.actions.ColorResourcesLoader
import app.actions.WidgetContainer
import app.ext.asJsonObject
import app.ext.getJsonArrayOrNull
import app.ext.getOrNull
import com.taltato.cardwidget.battery.BatteryInfo
import callback.ActionCallback
import app.card.TransitionHelper
import java.util.function.Consumer
import org.json.JSONObject

class BatteryInfoHandler(json: JSONObject?, private val actionHandler: ActionCallbacks) : LayoutAnimationProperties(json) {
    companion object {
        private const val TAG = "SimulatedBatteryView"
        private const val ACTION_BATTERY_DETAIL = "com.example.action.BATTERY_DETAIL"
        private const val PACKAGE_BATTERY_DETAIL = "com.example.devicehub"
        private const val EXTRA_PENDING_WIDGET_ID = "widget_id"
        private const val EXTRA_DEVICE_ADDRESS = "device_address"
    }

    /**
     * Null until applyToView runs; taps that arrive before then are dropped by the safe call in
     * onBatteryClick.
     */
    private var cardListener: ActionCallback? = null

    private fun createBatteryIntent(target: View, address: String): PendingIntent {
        val intent = Intent().apply {
            action = ACTION_BATTERY_DETAIL
            setPackage(PACKAGE_BATTERY_DETAIL)
            putExtra(EXTRA_DEVICE_ADDRESS, address)
            // The widget id comes from the view's tag when it is an Int; any other tag, or no tag,
            // sends -1.
            putExtra(EXTRA_PENDING_WIDGET_ID, target.tag as? Int ?: -1)
        }
        // Request code 1 and an intent that differs only in its extras mean every address shares
        // one PendingIntent; FLAG_UPDATE_CURRENT replaces its extras, so the latest tap's address
        // is the one delivered.
        return PendingIntent.getActivity(
            target.context,
            1,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    private suspend fun registerClickEvent(target: View) {
        // argsType and args are parallel lists: the type at each index describes the argument at
        // the same index, so a single Consumer entry is passed for setClickEventConsumer.
        val argsType: MutableList<Class<*>> = mutableListOf()
        val args: MutableList<Any> = mutableListOf()
        val clickEvent = Consumer { pair: Pair<View, String> -> onBatteryClick(pair.first, pair.second) }
        argsType.add(Consumer::class.java)
        args.add(clickEvent)
        invokeViewMethod(argsType, args, "setClickEventConsumer", target)
    }

    private fun onBatteryClick(target: View, address: String) {
        val intent = createBatteryIntent(target, address)
        cardListener?.onCardInteraction(target, intent, TransitionHelper.createTransition(target))
    }

    private suspend fun loadBatteryInfo(target: View) {
        // Without props the method returns before applying any list or registering the click
        // handler.
        val rawData = props ?: return
        val batterList = mutableListOf<BatteryInfo>()
        // One try covers the whole loop: a missing key or wrong type in, say, the second of three
        // entries throws JSONException, which keeps the first entry, skips the rest, and still
        // lets the partial list be applied below.
        try {
            rawData.getJsonArrayOrNull("setBatteryInfo")?.let { arr ->
                for (i in 0 until arr.length()) {
                    // An entry for which getOrNull or asJsonObject yields null is skipped without
                    // ending the loop.
                    arr.getOrNull(i)?.asJsonObject()?.let { batteryInfo ->
                        val bi = BatteryInfo(
                            address = batteryInfo.getString("battery_address"),
                            deviceType = batteryInfo.getString("battery_device_type"),
                            name = batteryInfo.getString("battery_device_name"),
                            mainBattery = batteryInfo.getInt("battery_main_battery"),
                            batteryEarStatus = batteryInfo.getString("battery_ear_status"),
                            batteryCaseStatus = batteryInfo.getString("battery_case_status"),
                            caseBattery = batteryInfo.getInt("battery_case"),
                            left = batteryInfo.getInt("battery_left"),
                            right = batteryInfo.getInt("battery_right"),
                            isActive = batteryInfo.getBoolean("battery_is_active"),
                            connectedTime = batteryInfo.getLong("battery_connected_time"),
                            leftDrawables = listOf(
                                batteryInfo.getInt("battery_left_image"),
                                batteryInfo.getInt("battery_left_image_aod")
                            ),
                            rightDrawables = listOf(
                                batteryInfo.getInt("battery_right_image"),
                                batteryInfo.getInt("battery_right_image_aod")
                            ),
                            caseDrawables = listOf(
                                batteryInfo.getInt("battery_case_image"),
                                batteryInfo.getInt("battery_case_image_aod")
                            ),
                            globalDrawables = listOf(
                                batteryInfo.getInt("battery_global_image"),
                                batteryInfo.getInt("battery_global_image_aod")
                            )
                        )
                        Log.d(TAG, "setBatteryInfo CustomBattery: $bi")
                        batterList.add(bi)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "handle battery info parse on error: ${e.message}")
        }
        // Runs even when parsing failed or the array is absent, in which case a partial or empty
        // list is applied.
        applyAttribute(target, "setBatteryInfo", batterList)
        registerClickEvent(target)
    }

    override suspend fun applyToView(
        target: View,
        parent: ViewGroup?,
        loader: ColorResourcesLoader?,
        cardInteractionListener: ActionCallback,
        widgetContainer: WidgetContainer
    ) {
        cardListener = cardInteractionListener
        return super.applyToView(target, parent, loader, cardInteractionListener, widgetContainer)
    }

    override suspend fun applyProperty(target: View, key: String, value: Any) {
        when (key) {
            "setBatteryInfo" -> {
                // The incoming value is ignored; the list is rebuilt from props under the same
                // key.
                loadBatteryInfo(target)
            }
            else -> {
                super.applyProperty(target, key, value)
            }
        }
    }
}
