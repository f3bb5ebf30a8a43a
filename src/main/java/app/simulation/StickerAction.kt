/*
 * Handles two sticker keys, and only for StickerView targets: set_sticker parses share info from
 * the value's string form and looks up its sticker URI, and setStickerVisible toggles visibility.
 * Views of other types ignore both keys, and all other keys go to the superclass.
 */
package app.simulation

import app.card.CardWidgetManager
import android.view.View
import app.binder.Logger
import com.taltato.cardservice.ShareStickerInfo
import com.taltato.cardservice.sharewidget.sticker.StickerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class StickerAction(jsonObject: JSONObject?) : SimulatedView(jsonObject) {

    private suspend fun setSticker(view: View, v: Any) {
        Logger.debug("SimulatedTextView", "setSticker value = $v")
        if (view !is StickerView) return
        // Share info that cannot be parsed gives null and ends the call.
        val stickerShareInfo = ShareStickerInfo.fromJson(v.toString()) ?: return
        // The URI lookup runs on the IO dispatcher, and setStickerInfo runs after withContext
        // returns to the caller's context.
        val sUri = withContext(Dispatchers.IO) {
            val cardWidgetManager = CardWidgetManager.obtain(view.context)
            cardWidgetManager.getStickerUri(stickerShareInfo.stickName)
        }
        view.setStickerInfo(sUri, stickerShareInfo)
    }

    private fun applyStickerVisible(view: View, v: Any) {
        Logger.debug("SimulatedTextView", "isStickerHidden value = $v")
        if (view !is StickerView) return
        // Only a Boolean value is used; a value of any other type is ignored.
        val isVisible = v as? Boolean ?: return
        view.setStickerVisible(isVisible)
    }

    override suspend fun applyProperty(view: View, key: String, data: Any) {
        when (key) {
            "set_sticker" -> setSticker(view, data)
            "setStickerVisible" -> applyStickerVisible(view, data)
            else -> super.applyProperty(view, key, data)
        }

    }

}
