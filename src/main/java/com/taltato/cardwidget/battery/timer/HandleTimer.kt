/*
 * Posts one delayed tick on the main looper and hands it, with this timer's id, to a weakly held
 * listener; cancel removes the pending post.
 */
package com.taltato.cardwidget.battery.timer

import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.annotation.RequiresApi

import java.lang.ref.WeakReference

@RequiresApi(Build.VERSION_CODES.Q)
class HandleTimer(
    val id: String
) : ITimerTask {

    private var listener: WeakReference<ITimerListener>? = null

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private val timeTicker = Runnable {
        listener?.get()?.onTicker(id)
    }

    override fun cancel() {
        if (handler.hasCallbacks(timeTicker)) {
            handler.removeCallbacks(timeTicker)
        }
    }

    override fun start(delay: Long, listener: ITimerListener) {
        this.listener = WeakReference(listener)
        // A repeat start before the tick runs keeps the first delay and only replaces the
        // listener.
        if (!handler.hasCallbacks(timeTicker)) {
            handler.postDelayed(timeTicker, delay)
        }
    }

    companion object {

        private const val TAG = "HandleTimer"

    }
}
