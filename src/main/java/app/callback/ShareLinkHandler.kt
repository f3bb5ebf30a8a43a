package app.callback

import action.ShareActionHandler
import android.net.Uri

/** The card host's side of a shared card: link expiry, visibility and the share link itself. */
interface ShareLinkHandler : ShareActionHandler {
    fun checkShareLinkExpired(widgetId: Int)

    fun onShareVisibilityChanged(visible: Boolean)

    fun buildShareUri(creator: String, receiver: String): Uri?
}
