package callback

import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.Intent
import android.view.View

/**
 * Receives what a card asks the host to do: start a pending intent (with the fill-in intent and
 * launch options of the click) or share the card.
 */
interface ActionCallback {
    /**
     * Returns true when the interaction was handled; the caller then starts nothing itself.
     */
    fun onCardInteraction(
        view: View,
        pendingIntent: PendingIntent,
        options: Pair<Intent, ActivityOptions>?
    ): Boolean

    fun onShareInterAction(actionId: Int)
}
