/*
 * Intercepts the setCornersRadius key so that it reaches the inherited property handling only for
 * FrameLayout views, while every other key passes straight to the superclass.
 */
package app.simulation

import android.view.View
import android.widget.FrameLayout
import org.json.JSONObject

class CornersRadiusAction(jsonObject: JSONObject?) : LayoutAnimationProperties(jsonObject) {

    /**
     * Forwards the same key and data unchanged, so the superclass does the actual radius handling.
     */
    private suspend fun applyCornersRadius(view: View, key: String, data: Any) {
        // Corner radius is only applied to FrameLayout containers.
        if (view is FrameLayout) {
            super.applyProperty(view, key, data)
        }
    }

    override suspend fun applyProperty(view: View, key: String, data: Any) {
        if (key == "setCornersRadius") {
            applyCornersRadius(view, key, data)
        } else {
            super.applyProperty(view, key, data)
        }
    }
}
