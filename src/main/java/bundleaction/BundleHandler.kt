/*
 * Converts the nested bundle JSON object into a Bundle and restores a widget container's state
 * from it on the main thread.
 */
package bundleaction

import android.view.View
import android.view.ViewGroup
import app.actions.ColorResourcesLoader
import app.actions.HostBridge
import app.actions.WidgetContainer
import callback.ActionCallback
import app.ext.getJsonObjectOrNull
import app.remoteintent.JsonBundleConverter
import org.json.JSONObject

/**
 * Builds a Bundle from the "bundle" object of the JSON and hands it to the container.
 */
class BundleHandler(
    private val bundleJson: JSONObject?,
) : HostBridge {
    
    suspend fun handle(
        view: View,
        parent: ViewGroup?,
        colorLoader: ColorResourcesLoader?,
        callback: ActionCallback,
        container: WidgetContainer
    ) {
        val bundleObj = bundleJson?.getJsonObjectOrNull("bundle")
        val bundle = JsonBundleConverter(bundleObj).toBundle()
        // When the converter yields null, nothing is restored; otherwise restoreState runs inside
        // runOnMain.
        bundle?.let {
            runOnMain { container.restoreState(it) }
        }
    }
}
