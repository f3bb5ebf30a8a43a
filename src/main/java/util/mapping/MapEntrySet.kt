/*
 * Base set of map entries whose contains forwards to containsEntry; subclasses supply membership
 * and removal.
 */
package util.mapping


abstract class MapEntrySet : AbstractMutableSet<Map.Entry<*, *>>() {

    final override fun contains(element: Map.Entry<*, *>): Boolean {
        return containsEntry(element)
    }

    abstract fun containsEntry(element: Map.Entry<*, *>): Boolean

    abstract override fun remove(element: Map.Entry<*, *>): Boolean
}
