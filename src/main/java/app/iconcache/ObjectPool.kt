/*
 * Holds reusable objects in a bounded list guarded by a lock, and clears that list after a period
 * without use. recycle adds objects, acquireMatching removes the first one a predicate accepts,
 * and both stamp lastAccessTime. After each successful add, a delayed task on the main looper
 * empties the pool once nothing has touched it for maxIdleTime.
 */
package app.iconcache

import android.os.Handler
import android.os.Looper

abstract class ObjectPool {
    abstract val maxSize: Int
    abstract val maxIdleTime: Long
    protected abstract fun isReusable(item:Any):Boolean

    private val lock = Any()
    private val items = ArrayList<Any>()
    private val handler = Handler(Looper.getMainLooper())

    @Volatile
    private var lastAccessTime = 0L

    @Volatile
    private var trimScheduled = false

    protected open fun onRelease(item:Any) {}

    fun recycle(item:Any) {

        lastAccessTime = System.currentTimeMillis()

        if(!isReusable(item)) return
        synchronized(lock) {
            // When the pool is full, the item is dropped without being stored.
            if (items.size == maxSize) return

            items.add(item)
            onRelease(item)
        }
        scheduleTrim()
    }

    fun clear() = synchronized(lock) { items.clear() }

    protected fun <T> acquireMatching(match: (Any) -> Boolean): T? {
        lastAccessTime = System.currentTimeMillis()
        synchronized(lock) {
            val iterator = items.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (match(item)) {
                    iterator.remove()
                    @Suppress("UNCHECKED_CAST")
                    return item as T
                }
            }
        }
        return null
    }

    private fun scheduleTrim() {
        // trimScheduled is checked outside and again inside the lock, so at most one trim task is
        // pending at a time.
        if(trimScheduled) return
        synchronized(lock) {
            if (trimScheduled) return
            if (items.isNotEmpty()) {
                trimScheduled = true
                handler.postDelayed(trimTask, maxIdleTime)
            }
        }
    }

    private val trimTask = Runnable {
        trimScheduled = false
        // With maxIdleTime at 10 s, a recycle at 0 s and an acquire at 6 s that leaves items: the
        // run at 10 s sees 4 s idle and reschedules, and the run at 20 s sees 14 s idle and
        // clears.
        if (System.currentTimeMillis() - lastAccessTime >= maxIdleTime) {
            clear()
        } else {
            scheduleTrim()
        }
    }

}
