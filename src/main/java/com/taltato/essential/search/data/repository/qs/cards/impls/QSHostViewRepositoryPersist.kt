/*
 * Keeps cards across sessions by saving a spec-to-widget-id map as JSON in the qs_cards
 * preferences whenever onCardsChanged fires. init restores views for saved ids that the host still
 * reports, then rebuilds for the stored specs. setTileSpecs rebuilds whenever the repository is
 * initialized. Ids that rebuildCards passes to onCardsChanged accumulate in persistedIds and are
 * removed from the host on stop.
 */
package com.taltato.essential.search.data.repository.qs.cards.impls

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.reflect.TypeToken
import com.taltato.essential.search.data.repository.qs.tile.TileSpec
import app.lifecycle.GsonProvider
import app.util2.AiLogger

/**
 * Qshost view repository persist
 */
class QSHostViewRepositoryPersist(appContext: Context) : QSCardRepositoryBase(appContext, 1) {

    private val prefsLazy = lazy { openPrefs(appContext) }
    private val sp get() = prefsLazy.value
    private val persistedIds = mutableSetOf<Int>()

    private fun openPrefs(context: Context): SharedPreferences = context.getSharedPreferences("qs_cards", Context.MODE_PRIVATE)

    /**
     * An empty map is stored as null, which loadSpecIdMap treats the same as a missing entry.
     */
    private fun saveCards() {
        val content = if (getCards().isEmpty()) null else {
            GsonProvider.getGson().toJson(getCards().map { (spec, view) ->
                spec to view.appWidgetId
            }.toMap())
        }
        sp.edit {
            putString("cards", content)
        }
    }

    private fun loadSpecIdMap(): Map<String, Int> {
        val json = sp.getString("cards", null)
        if (json.isNullOrEmpty()) return emptyMap()
        // TypeToken keeps the generic Map<String, Int> type so Gson can rebuild it.
        val type = object : TypeToken<Map<String, Int>>() {}.type
        return GsonProvider.getGson().fromJson<Map<String, Int>>(json, type)
    }

    /**
     * Recreates views only for saved ids the host still lists. For example, saved {a:5, b:7} with
     * host ids [5] restores a with id 5, drops 7, and saves {a:5}. If the host lists no ids, the
     * save clears the stored map.
     */
    private fun restoreCards() {
        val specIdMap = loadSpecIdMap()
        if (specIdMap.isEmpty()) {
            AiLogger.info(TAG, "Local ids is empty.")
            return
        }
        val remoteIds = host.getCardIds()
        if (remoteIds == null || remoteIds.isEmpty()) {
            AiLogger.info(TAG, "Remote ids is empty, clear local ids.")
            onCardsChanged()
            return
        }
        val deletedIds = mutableListOf<Int>()
        val recoveredCards = specIdMap
            .mapNotNull { (spec, id) ->
                if (!remoteIds.contains(id)) {
                    deletedIds.add(id); null
                } else spec to createCardView(id)
            }
            .toMap()
        getCards().putAll(recoveredCards)
        if (deletedIds.isNotEmpty()) {
            onCardsChanged()
        }
        AiLogger.info(TAG, "Local id count ${specIdMap.size}, recover card count ${recoveredCards.size}.")
    }

    @Synchronized
    override fun onCardsChanged(set: Set<Int>?) {
        set?.let { persistedIds.addAll(it) }
        saveCards()
    }

    @Synchronized
    override fun setTileSpecs(tileSpecs: List<TileSpec>) {
        super.setTileSpecs(tileSpecs)
        if (isInitialized()) {
            rebuildCards(tileSpecs)
        }
    }

    @Synchronized
    override fun init() {
        super.init()
        restoreCards()
        if (getTileSpecs().isNotEmpty()) rebuildCards(getTileSpecs())
    }

    @Synchronized
    override fun stop() {
        super.stop()
        persistedIds.forEach(::deleteCard)
        persistedIds.clear()
    }

    companion object {
        private const val TAG = "QSTileCardsRepository"
    }
}
