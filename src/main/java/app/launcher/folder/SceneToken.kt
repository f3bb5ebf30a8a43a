/*
 * Holds a mutable scene record. Its identity is a process-wide id plus the current scene id, while
 * the timestamp, count and active flag are free-standing state. Each token built with the default
 * id takes the next value of a shared atomic counter, starting at 1.
 */
package app.launcher.folder

import java.util.concurrent.atomic.AtomicLong

class SceneToken(
    private val id: Long = idCounter.incrementAndGet(),
    private var sceneId: Int = -1
) {
    private var timestamp: Long = System.currentTimeMillis()
    private var count = 0
    private var active = false

    val isActive: Boolean get() = active
    val currentSceneId: Int get() = sceneId
    val currentCount: Int get() = count

    /**
     * Keeps the id but starts a fresh scene: a new scene id, the current time, a zero count and an
     * inactive flag.
     */
    fun reset(sceneId: Int) {
        this.sceneId = sceneId
        this.timestamp = System.currentTimeMillis()
        this.count = 0
        this.active = false
    }

    fun setTimestamp(value: Long) { timestamp = value }
    fun setActive(value: Boolean) { active = value }
    fun setSceneId(id: Int) { sceneId = id }
    fun setCount(value: Int) { count = value }

    /**
     * Only id and sceneId decide equality; timestamp, count and active are ignored. Because
     * sceneId can change, a token's equality and hash can change too.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SceneToken) return false
        if (id != other.id) return false
        if (sceneId != other.sceneId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // For id 2 and scene id 5, the hash is 31 * 2 + 5 = 67.
        result = 31 * result + sceneId
        return result
    }

    override fun toString(): String = "SceneToken(id=$id, sceneId=$sceneId)"

    companion object {
        /**
         * incrementAndGet is atomic, so tokens built on different threads still get distinct ids.
         */
        private val idCounter = AtomicLong(0L)
    }
}
