package app.velnovo

import android.util.LruCache
import com.android.systemui.shared.recents.model.ThumbnailData

/** An LRU cache of [ThumbnailData] keyed by an int id. */
internal class ThumbnailCache(cacheSize: Int) {

    /**
     * Since sizeOf is 1, cacheSize is a maximum entry count.
     */
    private val cache = ThumbnailLruCache(cacheSize)

    operator fun get(taskId: Int): ThumbnailData? = cache[taskId]

    /**
     * Null data is ignored, so it never evicts or replaces an existing entry.
     */
    fun put(taskId: Int, data: ThumbnailData?) {
        if (data != null) {
            cache.put(taskId, data)
        }
    }

    private class ThumbnailLruCache(cacheSize: Int) : LruCache<Int, ThumbnailData>(cacheSize) {

        override fun sizeOf(taskId: Int, data: ThumbnailData): Int {
            // Every entry counts as one slot.
            return 1
        }
    }
}
