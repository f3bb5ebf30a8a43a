/*
 * Hosts cards whose host views are always QSCardView instances, and passes each widget removal on
 * to one optional callback after the base CardHost has handled it.
 */
package beldevan

import android.content.Context
import com.taltato.cardhost.CardHost
import com.taltato.cardhost.CardWidgetHostView
import com.taltato.cardservice.CardWidgetMetaInfo
import com.taltato.essential.search.data.repository.qs.cards.impls.widget.QSCardView
import app.callbacks.Callback
import callback.ActionCallback

class QsCardHost(
    context: Context,
    hostId: Int,
    actionCallback: ActionCallback? = null
) : CardHost(context, hostId, actionCallback) {
    private var listener2: Callback? = null

    fun setListener(l: Callback?) {
        listener2 = l
    }

    override fun onWidgetRemoved(widgetId: Int) {
        super.onWidgetRemoved(widgetId)
        // Runs after super, so the callback fires only once the base host has processed the
        // removal; with no listener set, nothing else happens.
        listener2?.invoke(widgetId)
    }

    override fun createHostView(
        context: Context,
        widgetId: Int,
        info: CardWidgetMetaInfo?,
        flag: Boolean
    ): CardWidgetHostView {
        // The flag argument is passed straight through to QSCardView, together with a null
        // attribute set.
        val qSCardView = QSCardView(context, null, flag)
        return qSCardView
    }
}
