/*
 * Keeps cards only while started. start builds cards for the stored specs, setTileSpecs rebuilds
 * only while started, and stop deletes every tracked card from the host. release also calls
 * releaseWidget, but only after init.
 */
package com.taltato.essential.search.data.repository.qs.cards.impls

import android.content.Context
import com.taltato.essential.search.data.repository.qs.tile.TileSpec

/**
 * Qscard repository on start
 */
class QSCardRepositoryOnStart(appContext: Context) : QSCardRepositoryBase(appContext, 3) {

    @Synchronized
    override fun setTileSpecs(tileSpecs: List<TileSpec>) {
        super.setTileSpecs(tileSpecs)
        if (isStarted()) {
            rebuildCards(tileSpecs)
        }
    }

    @Synchronized
    override fun release() {
        if (isInitialized()) {
            host.releaseWidget()
        }
        super.release()
    }

    @Synchronized
    override fun start() {
        super.start()
        if (getTileSpecs().isNotEmpty()) rebuildCards(getTileSpecs())
    }

    @Synchronized
    override fun stop() {
        super.stop()
        deleteAllCards()
    }

}
