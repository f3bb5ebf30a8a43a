/*
 * Reads a view id and a method name from an action JSON, finds that view under a root view, and
 * invokes the named method on it with arguments built from the same JSON. When a callback method
 * is configured, a Consumer becomes the first argument; each JSONObject the invoked method passes
 * to it is parsed by PendingInfoParser and sent to ActionCallbacks.onItemAction. The other
 * arguments come from the method-params array, and ParamTypes resolves each one to a class and a
 * value.
 */
package action.callback

import android.view.View
import android.view.ViewGroup
import app.actions.ActionCallbacks
import app.actions.ColorResourcesLoader
import app.actions.HostBridge
import app.actions.WidgetContainer
import app.ext.getJsonArrayOrNull
import app.ext.getJsonObjectOrNull
import app.ext.getOrDefault
import app.ext.getStringOrNull
import callback.ActionCallback
import app.text.TripleTexts
import app.remoteintent.PendingInfoParser
import org.json.JSONObject
import plugin.host.ParamTypes
import java.util.function.Consumer

internal class CallbackAction(
    private val actionJson: JSONObject?,
    private val actionResponsive: ActionCallbacks
) : HostBridge {
  private val callViewId: Int
  private val callMethod: String?

  init {
    // -1 marks a missing id; bindAction treats it, like a missing call_method, as nothing to bind.
    callViewId = if (actionJson != null) actionJson.getOrDefault(TripleTexts.viewIdKey(), -1) else -1
    callMethod = if (actionJson != null) actionJson.getStringOrNull("call_method") else null
  }

  /**
   * Runs once for each call the invoked view method makes on the Consumer, using the view and
   * callback method captured when the action was bound.
   */
  private fun invokeCallback(
      callbackJson: JSONObject?,
      targetView: View,
      callbackMethod: String,
      actionCallback: ActionCallback,
      callbackParams: JSONObject?
  ) {
    // Parameters delivered by the callback take precedence over the configured ones
    val pendingInfo = PendingInfoParser(callbackParams ?: callbackJson)
    this.actionResponsive.onItemAction(targetView, callbackMethod, pendingInfo, actionCallback)
  }

  suspend fun bindAction(
      rootView: View,
      container: ViewGroup?,
      colorResourcesLoader: ColorResourcesLoader?,
      actionCallback: ActionCallback,
      containerParams: WidgetContainer
  ) {
    if (callViewId == -1 || callMethod == null) {
      return
    }

    // If no view under rootView has this id, no method is invoked.
    val targetView = rootView.findViewById<View?>(callViewId) ?: return
    val paramTypes = ArrayList<Class<*>>()
    val paramValues = ArrayList<Any?>()

    val callbackMethod =
        if (actionJson != null) actionJson.getStringOrNull("callback_method") else null
    if (callbackMethod != null) {
      val callbackJson =
          if (actionJson != null) actionJson.getJsonObjectOrNull(TripleTexts.callbackParamsKey()) else null
      // The Consumer is added before any method-params entry, so it is the invoked method's first
      // parameter; paramTypes and paramValues stay index-aligned.
      paramTypes.add(Consumer::class.java)
      paramValues.add(
          Consumer { params: JSONObject? ->
            invokeCallback(
                callbackJson,
                targetView,
                callbackMethod,
                actionCallback,
                params
            )
          }
      )
    }

    if (actionJson != null) {
      val methodParams = actionJson.getJsonArrayOrNull(TripleTexts.methodParamsKey())
      if (methodParams != null) {
        for (i in 0 until methodParams.length()) {
          val paramObj = methodParams.getJsonObjectOrNull(i)
          if (paramObj != null) {
            val paramType = ParamTypes.resolveParamType(paramObj)
            // An entry whose type cannot be resolved is dropped together with its value, so the
            // argument list can be shorter than the array.
            if (paramType != null) {
              paramTypes.add(paramType)
              paramValues.add(ParamTypes.unwrapParamValue(paramObj))
            }
          }
        }
      }
    }

    invokeViewMethod(paramTypes, paramValues, callMethod, targetView)
  }

  companion object
}
