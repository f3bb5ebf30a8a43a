/*
 * Applies a list of JSON view descriptions, one after another, to a single view that was already
 * built. Each element's "view_type" string picks a SimulatedView subclass, which is built from
 * that element's JSON and then asked to apply itself to the view. Because every entry targets the
 * same view, later entries can override what earlier ones set. No view is ever created here, so
 * the method returns null on every path.
 */
package app.actions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import callback.ActionCallback
import app.ext.asJsonObject
import app.ext.getOrNull
import app.ext.getStringOrNull
import app.simulation.AnalogClockHandler
import app.simulation.BatteryInfoHandler
import app.simulation.ChronometerHandler
import app.simulation.CornersRadiusAction
import app.simulation.LayoutAnimationProperties
import app.simulation.LottieAnimationComponent
import app.simulation.MediaPlayerContainerComponent
import app.simulation.PagerAction
import app.simulation.PlaceholderHandler
import app.simulation.ProgressBarComponent
import app.simulation.RecyclerAction
import app.simulation.RemoteServiceAction
import app.simulation.SimulatedConstraintLayout
import app.simulation.SimulatedImageView
import app.simulation.SimulatedListView
import app.simulation.SimulatedView
import app.simulation.StickerAction
import app.simulation.TextViewProperties
import org.json.JSONArray

class ViewTreeAction(
    private val viewDataArray: JSONArray?,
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
        // A null array skips everything. A missing preloaded view ends the call before any entry
        // is read, so partial application cannot happen.
        viewDataArray?.let { array ->
            val view = preloadedView ?: return null
            repeat(array.length()) { i ->
                val viewData = array.getOrNull(i)?.asJsonObject()
                val type = viewData?.getStringOrNull("view_type")

                // Matching is exact and case-sensitive ("Chronometer" and "viewPager" keep their
                // capitals), so an unlisted or differently cased type gets the plain
                // SimulatedView. Several keys share one class: the five text and clock keys all
                // map to TextViewProperties, and both analog clock keys map to AnalogClockHandler.
                val uiView: SimulatedView = when (type) {
                    "image_view" -> SimulatedImageView(viewData, actionHandler, container)
                    "textview" -> app.simulation.TextViewProperties(viewData)
                    "view_group" -> app.simulation.LayoutAnimationProperties(viewData)
                    "view" -> SimulatedView(viewData) // Base view
                    "progress_bar" -> ProgressBarComponent(viewData)
                    "lottie_animation_view" -> LottieAnimationComponent(viewData, actionHandler, container)
                    "sticker_view" -> StickerAction(viewData)
                    "flash_text" -> app.simulation.TextViewProperties(viewData)
                    "viewPager" -> PagerAction(viewData, actionHandler)
                    "listView" -> SimulatedListView(viewData, actionHandler)
                    "recyclerview" -> RecyclerAction(viewData, actionHandler)
                    "constraint_layout" -> SimulatedConstraintLayout(viewData)
                    "remote_service_view" -> RemoteServiceAction(viewData)
                    "aod_analog_clock" -> AnalogClockHandler(viewData)
                    "aod_text_clock" -> app.simulation.TextViewProperties(viewData)
                    "analog_clock" -> AnalogClockHandler(viewData)
                    "text_clock" -> TextViewProperties(viewData)
                    "battery_container_view" -> BatteryInfoHandler(viewData, actionHandler)
                    "media_player_container_view" -> MediaPlayerContainerComponent(viewData, actionHandler)
                    "compound_button" -> PlaceholderHandler(viewData)
                    "nt_text_clock" -> app.simulation.TextViewProperties(viewData)
                    "Chronometer" -> ChronometerHandler(viewData)
                    "round_corners_framelayout" -> CornersRadiusAction(viewData)
                    else -> SimulatedView(viewData)
                }
                // Entries are applied in array order, so with ["view", "textview"] the text
                // properties run second.
                uiView.applyToView(view, root, scope, callback, container)
            }

        }
        return null
    }

    companion object
}
