package cards.strategy

import com.taltato.essential.search.data.repository.qs.cards.impls.widget.QSCardView
import com.taltato.essential.search.data.repository.qs.tile.TileSpec

/**
 * The quick-settings tile cards the search shows: one card view per tile spec, hosted by the card
 * service while the search engine runs.
 */
interface WidgetSearchRepository {
    /** Binds the card host and reads the card size; throws when the QS card is not installed. */
    fun init()

    fun release()

    fun start()

    fun stop()

    /** The tiles the user has in quick settings. */
    fun setTileSpecs(tileSpecs: List<TileSpec>)

    fun setCardWidth(width: Int)

    /** The cards of these tiles, built where missing, in the tiles' order. */
    fun loadCards(tileSpecs: List<TileSpec>): List<Pair<TileSpec, QSCardView>>
}
