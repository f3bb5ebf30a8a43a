package cardsize

import android.content.Context
import app.binder.Logger
import app.card.CardWidgetManager
import app.widgets.CardWidgetSizes
import com.taltato.launcher.card.LauncherCardWidgetHostView

/** Tells the card service a card's new size when the user resizes it on the home screen. */
object CardSizeNotifier {

    @JvmStatic
    fun onCardResized(card: LauncherCardWidgetHostView?, context: Context, spanX: Int, spanY: Int) {
        val widgetId = card?.appWidgetId ?: return
        val options = CardWidgetSizes.buildWidgetOptions(context, spanX, spanY)
        Logger.info("CardSizeNotifier", "Card $widgetId resized to $spanX x $spanY")
        CardWidgetManager.obtain(context).updateWidgetOptions(widgetId, options)
    }
}
