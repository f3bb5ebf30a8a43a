/*
 * Starts a configuration activity through a PendingIntent so that its result comes back to the
 * activity under requestCode. Any exception is logged rather than thrown.
 */
package overview.ui

import android.app.Activity
import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import app.binder.Logger

object ConfigActivityLauncher {
    fun startConfigActivity(activity: Activity, intent: Intent, requestCode: Int, extras: Bundle?) {
        runCatching {
            // FLAG_CANCEL_CURRENT replaces an earlier matching pending intent, FLAG_ONE_SHOT
            // allows it to be sent only once, and the options deny background activity starts on
            // the creator's behalf.
            val pendingIntent = PendingIntent.getActivity(
                activity,
                requestCode,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_ONE_SHOT,
                ActivityOptions.makeBasic()
                    .setPendingIntentCreatorBackgroundActivityStartMode(
                        ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_DENIED
                    )
                    .toBundle()
            )
            // The three zeros are the fill-in intent flag mask, the flag values and the extra
            // flags. The extras are passed as the options bundle.
            activity.startIntentSenderForResult(
                pendingIntent.intentSender,
                requestCode,
                null,
                0,
                0,
                0,
                extras
            )
        }.onFailure { throwable ->
            Logger.error("Host", "Start config activity error.", throwable)
        }
    }
}
