/*
 * Search result for a quick-settings tile that carries the QSCardView to display; unlike the other
 * results, it is not Parcelable.
 */
package com.taltato.essential.search.data.model

import com.taltato.essential.search.data.repository.qs.cards.impls.widget.QSCardView

data class QSTileSearchResult(
    override val id: String,
    override val title: String,
    override val score: Float,
    val view: QSCardView
) : SearchResult {
    override val type: SearchType
        get() = SearchType.QS_TILE
}
