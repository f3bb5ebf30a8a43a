/*
 * Holds runnables back while a timed deferral window is open. beginDeferring opens the window,
 * runOnDeferringEnd either queues a runnable inside the window or runs it at once outside it, and
 * endDeferring closes the window and runs the queue.
 */
package com.taltato.commBase.deferred

import android.os.SystemClock

class DeferringController : IDeferring {
    private var beginDeferTime: Long = 0L
    private var maxDeferTime: Long = 1000L
    private var deferredRunnable: MutableSet<Runnable>? = null

    private fun executeAndClearDeferringList() {
        // Detaches the set under the lock and runs it outside, so runnables can call back into
        // this controller without holding its monitor.
        val deferredRunnable = synchronized(this) {
            val detached = this.deferredRunnable
            this.deferredRunnable = null
            detached
        }
        deferredRunnable?.let { destructionList ->
            destructionList.forEach(Runnable::run)
        }
    }

    override fun beginDeferring(maxDeferTime: Long) {
        this.maxDeferTime = maxDeferTime
        // Holds the window's end, not its start: beginDeferring(1000) at uptime 5000 stores 6000,
        // so isDeferring stays true until uptime 6000.
        beginDeferTime = SystemClock.uptimeMillis() + maxDeferTime
    }

    override fun endDeferring() {
        beginDeferTime = 0
        executeAndClearDeferringList()
    }

    override fun isDeferring(): Boolean = SystemClock.uptimeMillis() < beginDeferTime

    @Synchronized
    override fun removeDeferringCallback(runnable: Runnable): Boolean {
        return deferredRunnable?.remove(runnable) ?: false
    }

    @Synchronized
    override fun runOnDeferringEnd(runnable: Runnable) {
        if (isDeferring()) {
            if (this.deferredRunnable == null) {
                this.deferredRunnable = mutableSetOf()
            }
            // A set, so queuing the same runnable twice in one window runs it once.
            this.deferredRunnable?.add(runnable)
        } else {
            runnable.run()
        }
    }
}
