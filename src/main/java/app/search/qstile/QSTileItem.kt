/*
 * Renders quick-settings tile search results as up to two side-by-side cards, each embedding the
 * result's prebuilt Android View through AndroidView. QSTileItem takes the first two results of a
 * category and draws nothing unless the first is a QSTileSearchResult. Each card is keyed by
 * result id, so its composition follows the result rather than its position. cardWidthFor gives
 * the width of one of two cards sharing a row.
 */
package app.search.qstile

import app.search.category.SearchCategory
import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.viewinterop.AndroidView
import app.events.SearchTracker
import app.util2.AiLogger
import com.android.launcher3.R
import com.taltato.essential.search.data.model.QSTileSearchResult

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun QSTileCard(result: QSTileSearchResult) {
    val id = result.id

    AndroidView(
        factory = {
            buildCardView(id, result, it)
        },
        modifier = Modifier.pointerInteropFilter { motionEvent ->
            handleTouch(result, motionEvent)
        },
        onRelease = { view ->
            logViewRelease(id, view)
        },
    )
}

private fun handleTouch(result: QSTileSearchResult, motionEvent: MotionEvent): Boolean {
    // Only ACTION_DOWN is reported, once per gesture; returning false leaves every event to the
    // embedded view.
    if (motionEvent.action == MotionEvent.ACTION_DOWN) {
        SearchTracker.reportSearchResultTap(result)
    }
    return false
}

private fun logViewRelease(id: String, view: View) {
    Log.i("QSViewVisible", "QSTitleItem factory release for ${id}")
}

private fun buildCardView(id: String, result: QSTileSearchResult, context: Context): View {
    Log.i("QSViewVisible", "QSTitleItem factory build for ${id}")

    val view = result.view
    // A View can have only one parent, so a view still attached elsewhere, e.g. from an earlier
    // composition, is detached before AndroidView adds it.
    if (view.parent != null) {
        Log.w("QSViewVisible", "QSTitleItem View's parent is not null $id");
        (view.parent as? ViewGroup)?.removeView(result.view)
    }

    return result.view
}

@Composable
fun QSTileItem(modifier: Modifier = Modifier, category: SearchCategory) {
    val results = category.results.take(2)
    if (results.isEmpty() || results.first() !is QSTileSearchResult) {
        return
    }
    val parentModifier = modifier.fillMaxWidth()
    Row(
        parentModifier,
        horizontalArrangement = Arrangement.Absolute.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        results.map { it as QSTileSearchResult }.forEach { card ->
            key(card.id) {
                QSTileCard(card)
            }
        }
    }
}

fun cardWidthFor(width: Int, context: Context): Int {
    val space = context.resources.getDimensionPixelSize(R.dimen.qs_card_space_width)
    // Splits the width left after one gap between two cards, rounding down, e.g. width 1000 and
    // space 41 give 479.
    val cardWidth = (width - space) / 2

    AiLogger.info("QSTileSize", "calQSTileCardWidth contentWidth=$width, space=$space, card width=$cardWidth")

    return cardWidth
}
