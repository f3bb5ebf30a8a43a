/*
 * Holds PeriodRefreshWork objects per int id in one process-wide registry, and lazily starts a
 * background HandlerThread whose Handler they can post on. Every method is synchronized on this
 * object, so registry and handler changes do not interleave.
 */
package com.taltato.cardhost

import android.os.Handler
import android.os.HandlerThread
import android.util.SparseArray
import app.binder.Logger

object PeriodWorkManager {
    private val periodWorkArray: SparseArray<PeriodRefreshWork?> = SparseArray<PeriodRefreshWork?>()
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null

    @Synchronized
    fun putWork(id: Int, work: PeriodRefreshWork) {
        periodWorkArray.put(id, work)
        Logger.log("Put periodWorkArray.size = " + periodWorkArray.size())
    }

    @Synchronized
    fun getWork(id: Int): PeriodRefreshWork? {
        return periodWorkArray.get(id)
    }

    /**
     * Recycling before removal cancels the work's queued refreshTask on its handler.
     */
    @Synchronized
    fun removeWork(id: Int) {
        val work = periodWorkArray.get(id)
        work?.recycle()
        periodWorkArray.remove(id)
        Logger.log("Remove periodWorkArray.size = " + periodWorkArray.size())
    }

    /**
     * Clears every queued post on the shared handler at once through releaseHandler instead of
     * recycling each work.
     */
    @Synchronized
    fun clearAll() {
        releaseHandler()
        periodWorkArray.clear()
        Logger.log("Clear periodWorkArray.size = " + periodWorkArray.size())
    }


    /**
     * Created on first call; after releaseHandler sets handler to null, the next call starts a new
     * thread.
     */
    @Synchronized
    fun getHandler(): Handler {
        if (handler == null) {
            handlerThread = HandlerThread("PeriodRefreshWork")
            handlerThread!!.start()
            handler = Handler(handlerThread!!.looper)
        }
        return handler!!
    }

    @Synchronized
    fun releaseHandler() {
        if (handler != null) handler!!.removeCallbacksAndMessages(null)
        if (handlerThread != null) handlerThread!!.quit()
        handler = null
    }


}
