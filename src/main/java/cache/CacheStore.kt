/*
 * Adapts an LruStore to the Cache interface and stores each entry as two files: the key at
 * KEY_INDEX and the data at DATA_INDEX. Callers pass plain string keys, which hashKey converts
 * before every lookup. Snapshot and cursor handles wrap the LruStore types and convert into each
 * other through getCursor and next.
 */
package cache

import sc.k0
import wd.a0_2
import wd.h
import wd.k

class CacheStore(
    private val timeout: Long,
    private val storage: a0_2,
    private val clock: k,
    dispatchers: k0,
) : Cache {

    companion object {
        // Cache storage structure
        private const val VALUE_COUNT = 2
        private const val KEY_INDEX = 0
        private const val DATA_INDEX = 1
    }

    /**
     * VALUE_COUNT tells the store how many files each entry holds, which matches the two indexes
     * above.
     */
    private val store = LruStore(clock, storage, dispatchers, timeout, 1, VALUE_COUNT)

    override fun open(key: String): Cache.SnapshotHandle? {
        // Returns null when the store returns no snapshot for the converted key.
        return store.snapshot(hashKey(key))
            ?.let { SnapshotHandle(it) }
    }

    override fun openCursor(key: String): Cache.CursorHandle? {
        return store.cursor(hashKey(key))
            ?.let { CursorHandle(it) }
    }

    override fun getClock(): k = clock

    fun getStorage(): a0_2 = storage

    fun getTimeout(): Long {
        return timeout
    }

    /**
     * open and openCursor both pass keys through this, so the store sees only the converted form.
     */
    private fun hashKey(key: String): String =
        h.d.c(key).x().k()

    private class SnapshotHandle(
        private val snapshot: LruStore.Snapshot
    ) : Cache.SnapshotHandle {
        override fun getData(): a0_2 = snapshot.file(DATA_INDEX)

        override fun getCursor(): Cache.CursorHandle? {
            return snapshot.toCursor()
                ?.let { CursorHandle(it) }
        }

        override fun getKey(): a0_2 = snapshot.file(KEY_INDEX)

        override fun release() = snapshot.release()
    }

    private class CursorHandle(
        private val cursor: LruStore.Cursor
    ) : Cache.CursorHandle {
        override fun getData(): a0_2 = cursor.file(DATA_INDEX)

        override fun next(): Cache.SnapshotHandle? {
            return cursor.toSnapshot()
                ?.let { SnapshotHandle(it) }
        }

        override fun getKey(): a0_2 = cursor.file(KEY_INDEX)

        override fun close() = cursor.close()
    }
}
