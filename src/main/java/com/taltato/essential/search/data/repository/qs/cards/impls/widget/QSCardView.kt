/*
 * A card widget host view that keeps haptic feedback off and removes itself from accessibility
 * once a widget is bound. It also carries a title and a size; the size accessors are synchronized
 * so threads that read and write it share one lock.
 */
package com.taltato.essential.search.data.repository.qs.cards.impls.widget

import callback.ActionCallback
import android.annotation.SuppressLint
import android.content.Context
import android.util.Size
import android.view.View
import com.taltato.cardhost.CardWidgetHostView
import com.taltato.cardservice.CardWidgetMetaInfo
import app.util2.disableHapticFeedback

@SuppressLint("ViewConstructor")
class QSCardView(
    context: Context,
    actionCallback: ActionCallback? = null,
    interactive: Boolean = false
) : CardWidgetHostView(context, actionCallback, interactive) {

    init {
        disableHapticFeedback()
    }

    var title: String? = null

    @get:Synchronized
    @set:Synchronized
    var size: Size? = null

    override fun addView(child: View) {
        super.addView(child)
        // Runs again after every added child, not only at construction.
        disableHapticFeedback()
    }

    override fun setAppWidget(appWidgetId: Int, info: CardWidgetMetaInfo?) {
        super.setAppWidget(appWidgetId, info)

        // Applied after the base binding, so each bound widget leaves the host skipped by
        // accessibility.
        this.setImportantForAccessibility(
            IMPORTANT_FOR_ACCESSIBILITY_NO
        )
    }
}
