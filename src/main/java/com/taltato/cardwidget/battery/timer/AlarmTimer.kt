/*
 * Turns one delayed tick into a system alarm and reports it, with this timer's id, to a listener.
 * The constructor wraps the alarm manager, if one is found, in an AlarmTimeout that gets this
 * object as its alarm listener and a main-looper handler. start stores the listener and schedules
 * an elapsed-realtime wakeup alarm, and cancel drops a pending one.
 */
package com.taltato.cardwidget.battery.timer

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.annotation.RequiresApi

import util.AlarmTimeout

import java.lang.ref.WeakReference

@RequiresApi(Build.VERSION_CODES.Q)
class AlarmTimer(
    val context: Context,
    val id: String,
) : ITimerTask, AlarmManager.OnAlarmListener {

    /**
     * Held weakly, so a listener already collected when the alarm fires gets no tick.
     */
    private var listener: WeakReference<ITimerListener>? = null

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private var alarmManager: AlarmManager? = null

    private var alarmTimeOut: AlarmTimeout? = null

    init {
        val alarmManager = context.applicationContext.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        this.alarmManager = alarmManager

        if (this.alarmManager != null) {
            alarmTimeOut = AlarmTimeout(this.alarmManager!!, this, TAG, handler)
        }
    }

    override fun cancel() {
        if (alarmTimeOut != null && alarmTimeOut!!.isScheduled) {
            alarmTimeOut?.cancel()
        }
        Log.d(TAG, "cancel $id alarm")
    }

    override fun onAlarm() {
        Log.d(TAG, "receive onAlarm: $id")

        listener?.get()?.onTicker(id)
    }

    override fun start(delay: Long, listener: ITimerListener) {
        this.listener = WeakReference(listener)

        // While an alarm is pending, a repeat start keeps the first delay but still swaps in the
        // new listener.
        if (alarmTimeOut != null && !alarmTimeOut!!.isScheduled) {
            alarmTimeOut?.schedule(delay, AlarmManager.ELAPSED_REALTIME_WAKEUP)
            Log.d(TAG, "start $id alarm isScheduled: ${alarmTimeOut?.isScheduled}")
        }
    }

    companion object {

        private const val TAG = "AlarmTimer"

    }
}
