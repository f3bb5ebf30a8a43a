/*
 * Manages quick-settings card views hosted in a QsCardHost, keyed by each tile spec string. init
 * must run first: it binds the host service, loads the card meta info and size, and fixes the
 * aspect ratio that setCardWidth later uses to derive heights. ensureCards and rebuildCards give
 * each new spec a host card id through allocateCardId and create its view, while onCardsChanged
 * lets subclasses react to added or deleted cards. Most public methods are @Synchronized on the
 * instance, sharing the cards map, id set and flags with the protected helpers that subclasses
 * call.
 */
package com.taltato.essential.search.data.repository.qs.cards.impls

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.Size
import com.taltato.cardservice.CardWidgetMetaInfo
import com.taltato.essential.search.data.repository.qs.cards.impls.widget.QSCardView
import com.taltato.essential.search.data.repository.qs.tile.TileSpec
import beldevan.QsCardHost
import privaro.DimenIds
import cards.strategy.CardStrategies
import cards.strategy.WidgetSearchRepository

/**
 * Qscard repository base
 */
abstract class QSCardRepositoryBase(private val context: Context, private val strategy: Int) : WidgetSearchRepository {

    /**
     * The host is created lazily, so nothing is built until init or another caller first reads
     * host.
     */
    private val hostLazy = lazy { QsCardHost(context, QSCardUtils.getHostId(context)) }
    protected val host: QsCardHost by hostLazy
    /**
     * Set only by init. buildCard and createCardView read it, so calling them before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var metaInfo: CardWidgetMetaInfo
    private val tileSpecs = mutableListOf<TileSpec>()
    private val cards = mutableMapOf<String, QSCardView>()
    /**
     * Ids added by buildCard; deleteAllCards removes each of these from the host.
     */
    private val cardIds = mutableSetOf<Int>()
    private var initialized = false
    private var started = false
    /**
     * Zero until init loads the dimensions; setCardWidth replaces it afterwards.
     */
    private var cardSize = Size(0, 0)
    /**
     * Width divided by height, set in init. setCardWidth divides by it to keep the card's shape.
     */
    private var aspectRatio = 1f

    private fun loadCardSize(): Size {
        val width = context.resources.getDimensionPixelSize(DimenIds.qs_card_width)
        val height = context.resources.getDimensionPixelSize(DimenIds.qs_card_height)
        return Size(width, height)
    }

    /**
     * Options tell the host the card spans 2 by 1 cells and give the current cardSize in pixels.
     */
    @Synchronized
    private fun createCardOptions(): Bundle {
        val size = cardSize
        val bundle = Bundle()
        bundle.putInt("span_x", 2)
        bundle.putInt("span_y", 1)
        bundle.putInt("width", size.width)
        bundle.putInt("height", size.height)
        return bundle
    }

    private fun createCardBundle(spec: String): Bundle {
        return createCardOptions().apply {
            putString("spec", spec)
        }
    }

    /**
     * allocateCardId returns -1 on failure, so any id above zero counts as allocated.
     */
    private fun isValidId(cardId: Int) = cardId > 0

    /**
     * The host's getCardState value becomes the new id. If addCard returns false, that id is
     * removed from the host again and -1 is returned.
     */
    private fun allocateCardId(info: CardWidgetMetaInfo, spec: TileSpec): Int {
        synchronized(this) {
            val cardIdSynced = host.getCardState()
            val bundle = createCardBundle(spec.spec)
            val isUpdate = host.addCard(cardIdSynced, info, bundle)
            // the id is given back when the card can't be bound
            if (!isUpdate) {
                host.removeCard(cardIdSynced)
                return -1
            }
            return cardIdSynced
        }
    }

    /**
     * Hook called with no argument after ensureCards adds cards, and with the deleted widget ids
     * after rebuildCards. The base version does nothing.
     */
    protected open fun onCardsChanged(set: Set<Int>? = null) = Unit

    @Synchronized
    private fun onWidgetRemoved(appWidgetId: Int) {
        val toRemove = cards.filter { it.value.appWidgetId == appWidgetId }
        toRemove.forEach {
            Log.i(TAG, "onWidgetRemoved spec=${it.key}, id=${appWidgetId}")
            cards.remove(it.key)
        }
    }

    @Synchronized
    private fun updateCardSizes() {
        val changedSpecs = mutableListOf<String>()
        cards.forEach {
            if (it.value.size != cardSize) {
                changedSpecs.add(it.key)
                host.updateWidgetExtras(it.value.appWidgetId, createCardBundle(it.key))
                it.value.size = cardSize
            }
        }
        Log.i(TAG, "Update card size completed changed cards: $changedSpecs")
    }

    /**
     * Returns null when no id can be allocated, so callers skip that spec.
     */
    private fun buildCard(spec: TileSpec): QSCardView? {
        val newId = allocateCardId(metaInfo, spec)
        if (!isValidId(newId)) {
            Log.w(TAG, "buildCard ${spec.title} failed.")
            return null
        }
        cardIds.add(newId)
        val newView = createCardView(newId)
        Log.i(TAG, "buildCard ${spec.title}, id=${newId}, strategy=${CardStrategies.strategyName(strategy)}")
        newView.title = spec.title
        newView.size = cardSize
        return newView
    }

    @Synchronized
    override fun setTileSpecs(tileSpecs: List<TileSpec>) {
        this.tileSpecs.clear()
        this.tileSpecs.addAll(tileSpecs)
    }

    @Synchronized
    override fun setCardWidth(width: Int) {
        // Height follows from the aspect ratio fixed in init. For example, a 400x200 card gives
        // ratio 2, so width 300 yields height 150. Before init the ratio is 1, so height equals
        // width, and existing views are resized only after init.
        if (cardSize.width != width) {
            val newWidth = width
            val newHeight = (newWidth / aspectRatio).toInt()
            val newRect = Size(newWidth, newHeight)
            Log.i(TAG, "Card size changed from $cardSize to $newRect")
            cardSize = newRect
            if (initialized) {
                updateCardSizes()
            }
        }
    }

    @Synchronized
    override fun loadCards(tileSpecs: List<TileSpec>): List<Pair<TileSpec, QSCardView>> {
        Log.i(TAG, "getCards start for ${tileSpecs.map { it.title }}.")
        ensureCards(tileSpecs)
        val currList = mutableListOf<Pair<TileSpec, QSCardView>>()
        tileSpecs.mapNotNullTo(currList) {
            val view = cards[it.spec] ?: return@mapNotNullTo null
            it to view
        }
        return currList
    }

    /**
     * Ensure cards
     *
     * @param tileSpecs
     */
    protected fun ensureCards(tileSpecs: List<TileSpec>): Int {
        var newCardCount = 0
        tileSpecs.forEach {
            if (cards.contains(it.spec)) return@forEach
            val newView = buildCard(it) ?: return@forEach
            newCardCount++
            cards[it.spec] = newView
        }
        if (newCardCount > 0) onCardsChanged()
        return newCardCount
    }

    /**
     * Rebuild cards
     *
     * @param tileSpecs
     */
    protected fun rebuildCards(tileSpecs: List<TileSpec>) {
        val time = System.currentTimeMillis()
        val newCardSpecs = tileSpecs.associateBy { it.spec }
        // save old state as a separate map.
        val oldCards = cards.toMutableMap()
        val cardsOldSize = oldCards.size
        val deletedCardIds = mutableSetOf<Int>()

        // delete old cards
        oldCards.keys.filterNot { newCardSpecs.contains(it) }.forEach { deleteSpec ->
            oldCards.remove(deleteSpec)?.let { view ->
                deletedCardIds.add(view.appWidgetId)
            }
        }

        // add new cards
        newCardSpecs.filterNot { oldCards.contains(it.key) }.forEach { (specName, spec) ->
            val newView = buildCard(spec) ?: return@forEach
            oldCards[specName] = newView
        }

        // complete
        cards.clear()
        cards.putAll(oldCards)
        Log.i(TAG, "buildCards complete, new specs size ${tileSpecs.size}, new cards size ${oldCards.size}, last cards size $cardsOldSize, cost ${System.currentTimeMillis() - time}")
        // Called on every rebuild, even when the set of deleted ids is empty.
        onCardsChanged(deletedCardIds)
    }

    @Synchronized
    override fun init() {
        // Order matters: the listener is set after binding, and metaInfo and cardSize must be
        // loaded before any card can be built.
        host.bindService(context)
        host.setListener(::onWidgetRemoved)
        initialized = true
        // Throws NullPointerException when no matching system card is installed.
        metaInfo = QSCardUtils.findQsCardMetaInfo(context, AUTHORITY)!!
        cardSize = loadCardSize()
        // For example, 400 by 200 pixels gives a ratio of 2.0.
        aspectRatio = cardSize.width.toFloat() / cardSize.height
        Log.i(TAG, "Init qs host view repo at ${context.packageName}, hostID=${QSCardUtils.getHostId(context)}, QS card size $cardSize.")
    }

    /**
     * Create card view
     *
     * @param cardId
     */
    protected fun createCardView(cardId: Int): QSCardView {
        val newView = host.createView(context, cardId, metaInfo)
        newView.setPadding(0, 0, 0, 0)
        return newView as QSCardView
    }

    /**
     * Delete all cards
     *
     */
    protected fun deleteAllCards() {
        Log.i(TAG, "deleteAllCards.")
        cards.clear()
        cardIds.forEach(::deleteCard)
        cardIds.clear()
    }

    /**
     * Delete card
     *
     * @param cardId
     */
    protected fun deleteCard(cardId: Int) {
        host.removeCard(cardId)
        Log.i(TAG, "Delete cardId $cardId.")
    }

    @Synchronized
    override fun release() {
        Log.i(TAG, "release")
        if (initialized) {
            initialized = false
            host.onDestroyHost()
        }
    }

    /**
     * Get cards
     */
    protected fun getCards() = cards

    /**
     * Get tile specs
     */
    protected fun getTileSpecs() = tileSpecs

    /**
     * Is initialized
     */
    protected fun isInitialized() = initialized

    /**
     * Is started
     */
    protected fun isStarted() = started

    @Synchronized
    override fun start() {
        started = true
    }

    @Synchronized
    override fun stop() {
        started = false
    }

    companion object {
        private const val TAG = "QSTileCardsRepository"
        private const val AUTHORITY = "com.taltato.systemui.qs.widget.search"
    }

}
