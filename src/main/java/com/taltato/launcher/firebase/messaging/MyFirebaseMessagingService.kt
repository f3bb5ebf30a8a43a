/*
 * Receives Firebase Cloud Messaging intents and passes notification messages on as an explicit
 * broadcast to the com.taltato.appservice package. handleIntent decides what to forward, and
 * deliverToAppService builds and sends the broadcast. The override never calls super.handleIntent,
 * so the base service's own processing does not run for any intent.
 */
package com.taltato.launcher.firebase.messaging

import app.binder.Logger
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.NotificationParams

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "MyFirebaseMsgService"

        private const val MSG_DISPATCH_ACTION = "com.taltato.launcher.action.FCM_MSG_RECEIVE"

        private const val APP_SERVICE_PKG_NAME = "com.taltato.appservice"
    }

    private fun deliverToAppService(intent: Intent) {
        // Any exception while building or sending the broadcast is caught and only logged; the
        // message is not retried.
        runCatching {
            val msgReceiveIntent = Intent(MSG_DISPATCH_ACTION).apply {
                // Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND
                setFlags(16777216)
                setPackage(APP_SERVICE_PKG_NAME)
                // Copies every extra of the incoming FCM intent, so the receiver gets the raw
                // message payload.
                putExtras(intent)
            }
            sendBroadcast(msgReceiveIntent)
            Logger.info(TAG, "Deliver push msg to AppService complete!")
        }.onFailure {
            Logger.error(TAG, "Deliver push msg to AppService failed!")
        }
    }

    override fun handleIntent(intent: Intent?) {
        // Only notification messages are forwarded to AppService
        val validMessage = intent?.takeIf { NotificationParams.isNotification(it.extras) } ?: return
        with(validMessage) {
            Logger.debug(TAG, "Notification msg, deliver to AppService!")
            deliverToAppService(this)
        }
    }
}
