/*
 * Handles the set_remote_view_service key by building an Intent from the JSON value and passing it
 * to the view's setRemoteServiceIntent method through reflection; every other key goes to the
 * superclass.
 */
package app.simulation

import android.content.Intent
import android.view.View
import app.binder.Logger
import org.json.JSONObject
import app.ext.asJsonObject
import app.remoteintent.IntentParser
import plugin.host.ReflectHelper

class RemoteServiceAction(jsonObject: JSONObject?) : SimulatedView(jsonObject) {

    private fun setRemoteServiceIntent(view: View, value: Any) {
        // Any failure while parsing the intent, or while finding or invoking the method, is caught
        // and logged, so the property is skipped instead of the exception propagating.
        runCatching {
            val intent = IntentParser(value.asJsonObject()).toIntent(view.context)
            ReflectHelper.reflectorOf(view)
                .getMethod("setRemoteServiceIntent", Intent::class.java)
                .invoke(view, intent)
            Logger.info("Host", "Call invoke method = setRemoteServiceIntent, value = $intent")
        }.getOrElse {
            Logger.error("Host", "Invoke setRemoteServiceIntent error. msg = $it")
        }
    }

    override suspend fun applyProperty(view: View, key: String, data: Any) {
        if (key == "set_remote_view_service") {
            setRemoteServiceIntent(view, data)
        } else {
            super.applyProperty(view, key, data)
        }
    }
}
