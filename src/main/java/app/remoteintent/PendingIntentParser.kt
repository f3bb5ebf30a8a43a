/*
 * Builds a PendingIntent from JSON holding an "intent" object plus "intentType", "requestCode",
 * "flags" and "bundle". toPendingIntent creates it here with this context. toBundle packs the same
 * fields, with the intent already built, into a Bundle that PendingInfoParser sends to a remote
 * provider, which creates the PendingIntent itself.
 */
package app.remoteintent

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ext.getJsonObjectOrNull
import app.ext.getOrDefault
import app.binder.Logger
import org.json.JSONObject

class PendingIntentParser(private val infoJson: JSONObject) {
    private fun getActivityPendingIntent(hostContext: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent? {
        // The converted "bundle" object is passed as activity start options; only the activity
        // type uses it.
        val bundle = JsonBundleConverter(infoJson.getJsonObjectOrNull("bundle")).toBundle()
        return PendingIntent.getActivity(hostContext, requestCode, intent, flags, bundle)
    }

    private fun getServicePendingIntent(hostContext: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent? {
        return PendingIntent.getService(hostContext, requestCode, intent, flags)
    }

    private fun getForegroundServicePendingIntent(
        hostContext: Context,
        requestCode: Int,
        intent: Intent,
        flags: Int
    ): PendingIntent? {
        // PendingIntent.getForegroundService exists only from API level 26.
        return PendingIntent.getForegroundService(hostContext, requestCode, intent, flags)
    }

    fun toBundle(context: Context, bundle: Bundle?): Bundle {
        val data = Bundle()
        // Defaults match toPendingIntent: type 0 (activity) and request code 1.
        val intentType = infoJson.getOrDefault("intentType", 0)
        val intent = IntentParser(infoJson.getJsonObjectOrNull("intent"))
            .toIntent(context, bundle)
        val requestCode = infoJson.getOrDefault("requestCode", 1)
        // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
        val flags = infoJson.getOrDefault("flags", 201326592)
        val extra = infoJson.getJsonObjectOrNull("bundle")
        val suppliedBundle = JsonBundleConverter(extra).toBundle()
        data.putInt("intentType", intentType)
        // If "intent" is absent, IntentParser returns null, and a null intent is stored under this
        // key.
        data.putParcelable("intent", intent)
        data.putInt("requestCode", requestCode)
        data.putInt("flags", flags)
        data.putParcelable("bundle", suppliedBundle)
        return data
    }

    fun toPendingIntent(context: Context, bundle: Bundle?): PendingIntent? {
        // Without an "intent" object there is nothing to wrap, so the result is null.
        val intent = IntentParser(infoJson.getJsonObjectOrNull("intent"))
            .toIntent(context, bundle)
            ?: return null
        val type = infoJson.getOrDefault("intentType", 0)
        val requestCode = infoJson.getOrDefault("requestCode", 1)
        // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
        val flags = infoJson.getOrDefault("flags", 201326592)
        // 0: activity, 1: service, 2: foreground service
        return when (type) {
            // For example, JSON holding only an "intent" gives an activity PendingIntent with
            // request code 1 and the default flags.
            0 -> getActivityPendingIntent(context, requestCode, intent, flags)
            1 -> getServicePendingIntent(context, requestCode, intent, flags)
            2 -> getForegroundServicePendingIntent(context, requestCode, intent, flags)
            else -> {
                // Unknown types are logged and produce no PendingIntent.
                Logger.logWarning("SimulatedPendingIntent", "UnSupport PendingIntent type: $type")
                null
            }
        }
    }

    companion object
}
