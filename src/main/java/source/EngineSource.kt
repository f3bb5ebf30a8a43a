package source

import app.search3.SearchEngine
import java.util.concurrent.ConcurrentHashMap

/**
 * Where a search engine's name comes from: its class's simple name (the name the engines log
 * under), kept in a cache shared by all threads.
 */
object EngineSource {
    fun createCache(): MutableMap<SearchEngine, String> = ConcurrentHashMap()

    fun resolveName(engine: SearchEngine): String = engine::class.java.simpleName
}
