/*
 * Searches quick-settings tiles and returns them as widget cards. The tiles repository feeds tile
 * lists into the query matcher and the widget repository, and doSearch matches a query against
 * those tiles and loads cards for the matches. Both repositories are initialized once under the
 * object's lock, either by the background job started at construction or by start. They are
 * stopped only if initialization succeeded.
 */
package app.search3

import android.content.Context
import app.lifecycle.IntCallback
import app.search.query.QueryMatcher
import app.util2.AiLogger
import cards.strategy.CardStrategies
import cards.strategy.WidgetSearchRepository
import com.taltato.essential.search.data.model.QSTileSearchResult
import com.taltato.essential.search.data.repository.qs.cards.impls.widget.QSCardView
import com.taltato.essential.search.data.repository.qs.tile.QSSettingsTilesRepository
import com.taltato.essential.search.data.repository.qs.tile.TileSpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import search2.SearchApp
import search2.SearchHandler

class SearchEngineImpl(context: Context,
                       private val engineSwitch: SearchHandler) : BaseSearchEngine(), IntCallback {
    /**
     * Volatile so that isAvailable, which reads it without the lock, sees initialization done on
     * another thread.
     */
    @Volatile
    private var initialized = false
    private val scope = CoroutineScope(Dispatchers.Default)
    private val tilesRepository = QSSettingsTilesRepository(context.applicationContext)
    private val widgetRepository: WidgetSearchRepository =
        CardStrategies.createCardRepository(context.applicationContext, 2)
    private val queryMatcher = QueryMatcher()

    private fun createResult(spec: TileSpec, view: QSCardView, score: Float): QSTileSearchResult {
        return QSTileSearchResult(spec.spec, spec.title, score, view)
    }

    override suspend fun doSearch(query: String): List<QSTileSearchResult> {
        AiLogger.info("BaseSearchEngine", "Starting query for '$query' with a matched score threshold of 0.3.")
        val startTime = System.currentTimeMillis()
        val matchedResult = queryMatcher.match(query, minScore = 0.3f, 2)
        val matchedMap = matchedResult.toMap()
        val matchedSpecs = matchedResult.map { it.first }
        val widgetResult = widgetRepository.loadCards(matchedSpecs)
        // Each card scores 5 plus its match score, or 5.3 when its tile is missing from the
        // matched map; for example, a match of 0.8 gives 5.8.
        val searchResult = widgetResult.map { (tile, view) ->
            createResult(tile,
                view,
                5f + (matchedMap[tile] ?: 0.3f))
        }
        val resultCount = searchResult.size
        val matched = searchResult
            .map { "${it.title}(score:${it.score})(id:${
                it.view.appWidgetId
            })" }
        val consumed = System
            .currentTimeMillis() - startTime
        AiLogger.info("BaseSearchEngine", "search complete result count $resultCount, matched:$matched, consumed ${consumed}ms")
        return searchResult
    }

    override fun start() {
        // Initializes on the caller's thread if the background job has not yet done so, and the
        // repositories start only after a successful init.
        if (initialize()) {
            tilesRepository.start()
            widgetRepository.start()
        }
    }

    override fun onSelected(id: Int) {
        widgetRepository.setCardWidth(id)
    }

    @Synchronized
    override fun stop() {
        if (initialized) {
            tilesRepository.stop()
            widgetRepository.stop()
        }
    }

    override fun isAvailable(): Boolean {
        return engineSwitch.isAvailable(SearchApp.SETTINGS) && initialized
    }

    @Synchronized
    fun initialize(): Boolean {
        // Returns at once after a success, so a completed init is never repeated.
        if (initialized) return true
        try {
            tilesRepository.init()
            widgetRepository.init()
            initialized = true
        } catch (e: Exception) {
            AiLogger.error("BaseSearchEngine", "Init failed $e")
        } finally {
            // On any failure both repositories are released, even one whose init never ran, and
            // false is returned so a later call may retry.
            if (!initialized) {
                tilesRepository.release()
                widgetRepository.release()
            }
        }
        return initialized
    }

    init {
        scope.launch {
            initialize()
            // The tile collection starts whether or not initialize succeeded, and collectLatest
            // cancels handling of a list still in progress when a newer one arrives.
            tilesRepository.tiles.collectLatest { tiles ->
                queryMatcher.updateTiles(tiles)
                widgetRepository.setTileSpecs(tiles)
            }
        }
    }
}
