/*
 * Wraps a JSON description of a widget action and reads its info type and three boolean switches
 * once, at construction. Missing JSON or missing keys fall back to the defaults. For the
 * pending-info type (code thirteen), toPendingIntent builds the PendingIntent in this process
 * through PendingIntentParser. callRemoteProvider instead asks another app's content provider for
 * one, sending the same data packed as a Bundle. toBundle hands the raw JSON on as text.
 */
package app.remoteintent

import android.app.PendingIntent
import android.content.Context
import android.os.Bundle
import app.actions.WidgetInfo
import app.ext.getOrDefault
import app.binder.Logger
import app.text.SingleLabelHolder
import com.taltato.cardparser.exception.UnExpectedInfoTypeParserException
import org.json.JSONObject
import uikit.ActionCodes

class PendingInfoParser(val json: JSONObject?) {
    /**
     * This is -1 when the JSON or the key is absent, so isPendingInfo then returns false.
     */
    private val infoType = json?.getOrDefault(SingleLabelHolder.getInfoTypeKey(), -1) ?: -1
    private val callRemote = json?.getOrDefault("callRemote", false) ?: false
    private val launchAnimation =
        json?.getOrDefault("launchAnimation", true) ?: true
    private val clickCallback =
        json?.getOrDefault("clickCallback", false) ?: false

    fun toPendingIntent(hostContext: Context, bundle: Bundle?): PendingIntent? {
        // Any other type throws instead of returning null. A null JSON leaves the type at -1 and
        // reaches the throw, so a null result can only come from PendingIntentParser.
        if (ActionCodes.codeThirteen == infoType) {
            return json?.run {
                PendingIntentParser(this).toPendingIntent(hostContext, bundle)
            }
        }
        throw UnExpectedInfoTypeParserException("Expected pending info, current type is $infoType")
    }

    fun callRemoteProvider(
        configProvider: WidgetInfo,
        bundle: Bundle?
    ): PendingIntent? {
        // The widget's description serves as the provider authority.
        val authority = configProvider.description
        val widgetId = configProvider.widgetId
        val context = configProvider.context
        val contentResolver = context.applicationContext.contentResolver
        var pendingIntent: PendingIntent? = null
        // Any failure, including a missing provider method or a parcel error, is logged, and the
        // result stays null.
        runCatching {
            // The client is null when no provider matches the authority; use closes it after the
            // call. The widget id goes as the string argument, and the extras are
            // PendingIntentParser's packed fields.
            val resultBundle = contentResolver.acquireUnstableContentProviderClient(authority)?.use { client ->
                client.call(
                    "getPendingIntent",
                    widgetId.toString(),
                    json?.let { PendingIntentParser(it).toBundle(context, bundle) }
                )
            }
            if (resultBundle != null) {
                pendingIntent =
                    resultBundle.getParcelable(
                        "remotePendingIntent",
                        PendingIntent::class.java
                    )
            }
        }.onFailure {
            Logger.logError("Parse", "CallRemoteProvider error: ${it.message}")
        }
        return pendingIntent
    }

    fun isPendingInfo(): Boolean {
        return ActionCodes.codeThirteen == infoType
    }

    fun isCallRemote(): Boolean {
        return callRemote
    }

    fun isLaunchAnimation(): Boolean {
        return launchAnimation
    }

    fun isClickCallback(): Boolean {
        return clickCallback
    }

    /**
     * With no JSON the bundle is empty; otherwise "result_info" holds the whole object serialized
     * as text.
     */
    fun toBundle(): Bundle {
        val dataBundle = Bundle()
        json?.let {
            val json = it.toString()
            dataBundle.putString("result_info", json)
        }
        return dataBundle
    }
}
