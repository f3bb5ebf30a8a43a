@file:JvmName("EngineNameCache")

package enginecache

import app.search3.SearchEngine
import source.EngineSource

private val cache = EngineSource.createCache()

/**
 * Returns the cached name of this engine, resolving and caching it on a miss.
 */
fun SearchEngine.getName(): String {
    // A miss resolves through computeName, which stores the result so later calls return it from
    // the cache.
    return cache[this] ?: computeName()
}

fun SearchEngine.computeName(): String {
    val name = EngineSource.resolveName(this)
    cache[this] = name
    return name
}
