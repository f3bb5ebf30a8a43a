/*
 * Adds one lazy-list row that hosts a classic SuggestItemView inside Compose, sized from the
 * number of suggestions. The height is computed in dp for the Compose modifier and converted to
 * pixels for the view, and the view's own cleanup runs when Compose releases it.
 */
package com.taltato.launcher.search.ui.components.app

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.android.launcher3.views.ActivityContext
import dimens.dpToPxForContext
import com.android.launcher3.model.data.AppInfo as RectSearchItem
import com.taltato.launcher.NTLauncher

fun LazyListScope.suggestItemV2(activityContext:ActivityContext, suggestion: MutableList<RectSearchItem>) {
    item(key = "suggest_item") {
        val context = LocalContext.current
        // Keyed on the list size only, so a list whose contents change but whose length stays the
        // same keeps the earlier height.
        val suggestionHeight = remember(suggestion.size) { itemsize.suggestionHeight(suggestion.size) }
        AndroidView(
            factory = { context ->
                SuggestItemView(context)
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(suggestionHeight),
            update = {
                it.setSuggestion(
                    activityContext as NTLauncher, suggestion,
                    suggestionHeight.value.dpToPxForContext(context)
                )
            },
            onRelease = {
                it.releaseViews()
            },
        )
    }
}
