package share

import action.ShareActionHandler
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import callback.ActionCallback
import com.taltato.cardservice.BaseShareInfo

/**
 * The share state shown over a shared card: nothing while connected (2) or not shared (0); a
 * veil with the state while waiting for the receiver (1) or disconnected (4). Tapping the veil of
 * a waiting share sends the share request again.
 */
class LiveWallpaperConnection(
    context: Context,
    private val hostView: View,
    private val widgetId: Int,
    private val actionCallback: ActionCallback?,
    private var shareActionHandler: ShareActionHandler?,
) {
    private val label = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
    }

    val view: View = FrameLayout(context).apply {
        setBackgroundColor(Color.argb(0x99, 0, 0, 0))
        addView(label, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        visibility = View.GONE
    }

    var shareState = 0
        private set

    fun updateShareInfo(shareInfo: BaseShareInfo) {
        shareState = shareInfo.shareState
        label.text = when (shareState) {
            1 -> shareInfo.receiver ?: ""
            4 -> shareInfo.creator ?: ""
            else -> ""
        }
        view.visibility = if (shareState == 1 || shareState == 4) View.VISIBLE else View.GONE
        view.setOnClickListener(if (shareState == 1) View.OnClickListener { shareActionHandler?.requestShare(widgetId) } else null)
    }

    fun setVisibility(visibility: Int) {
        view.visibility = if (visibility == View.VISIBLE && shareState != 1 && shareState != 4) View.GONE else visibility
    }

    fun recycle() {
        view.setOnClickListener(null)
        shareActionHandler = null
    }
}
