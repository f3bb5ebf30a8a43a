/*
 * Keeps the base repository's cards in step with the tile list. On init it deletes every card id
 * the host still reports, then preloads one card for the first tile spec; each later setTileSpecs
 * call retries that preload until a card has actually been created. release frees the host widget
 * only when initialized, before the base release, and stop deletes all cards after the base stop.
 * The overridden entry points are synchronized, so preload state and card changes do not
 * interleave.
 */
package com.taltato.essential.search.data.repository.qs.cards.impls

import android.content.Context
import com.taltato.essential.search.data.repository.qs.tile.TileSpec
import app.util2.AiLogger

internal class BeldeVanRepository(appContext: Context) :
    QSCardRepositoryBase(appContext, 2) {

    private var preloaded = false

    /**
     * Deletes each card id the host reports; a null id array means there is nothing to remove.
     */
    private fun removeOldCards() {
        val ids = host.getCardIds()

        if (ids == null) {
            return
        }

        AiLogger.info("QSTileCardsRepository", "old card ids:${ids.contentToString()}")

        ids.forEach { id ->
            deleteCard(id)
        }
    }

    private fun preloadCard() {
        // Before the base is initialized, setTileSpecs still stores the specs but creates no card.
        if (preloaded || !isInitialized()) {
            return
        }

        // Only the first spec is preloaded; an empty list leaves preloaded false, so the next
        // setTileSpecs tries again.
        val result = getTileSpecs().firstOrNull()
        if (result == null) {
            return
        }

        // preloaded is set only when a card was created, so a failed attempt is retried on the
        // next setTileSpecs.
        val cardCount = ensureCards(listOf(result))
        if (cardCount > 0) {
            AiLogger.info("QSTileCardsRepository", "Preload card complete.")
            preloaded = true
        }
    }

    @Synchronized
    override fun setTileSpecs(tileSpecs: List<TileSpec>) {
        super.setTileSpecs(tileSpecs)
        preloadCard()
    }

    @Synchronized
    override fun init() {
        super.init()
        // Old cards are removed before the preload; the other order would delete the freshly
        // created card while preloaded stayed true.
        removeOldCards()
        preloadCard()
    }

    @Synchronized
    override fun release() {
        if (isInitialized()) {
            AiLogger.info("QSTileCardsRepository", "deleteHost.")
            host.releaseWidget()
        }
        super.release()
    }

    @Synchronized
    override fun stop() {
        super.stop()
        deleteAllCards()
    }
}
