/*
 * BurnInPreventer is a lazily created singleton that registers for screen on/off changes and, on
 * creation, queues a main-looper message for one minute later. Each tick moves a shared offset by
 * one unit between -10 and 10 and passes it to weakly held callbacks. Callers then use applyOffset
 * to move a view's translation one unit toward that offset per call. Turning the screen off drops
 * the pending tick, and turning it on restarts the one-minute countdown.
 */
package app.taskbar

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import com.android.launcher3.util.ScreenOnTracker
import com.taltato.launcher.BaseApplication
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

/**
 * Every minute while the screen is on, moves a shared offset back and forth by one step
 * and passes it to the registered callbacks to prevent burn-in.
 */
class BurnInPreventer : ScreenOnTracker.ScreenOnListener {

    /**
     * Called on the main thread once per tick. The list holds it only through a weak reference, so
     * a callback that nothing else references stops being called once it is collected.
     */
    interface BurnInCallback {
        fun onBurnInPrevent(offset: Float)
    }

    /**
     * Moves in whole steps between -10 and 10. From 0 it goes -1, -2 … -10, then tick reverses it
     * to -9 and up to 10, and then back down again.
     */
    private var burnInOffset = 0.0f
    private val callbacks = CopyOnWriteArrayList<WeakReference<BurnInCallback>>()

    private var decreasing = true
    /**
     * Bound to the main looper, so tick and every callback run on the main thread.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_TICK -> tick()
            }
        }
    }

    init {
        ScreenOnTracker.INSTANCE.get(BaseApplication.getNonNullApplication()).addListener(this)
        // The first tick is queued on construction, before any screen state has been reported.
        scheduleTick()
    }

    /**
     * Moves current one unit toward target and snaps to target when within one unit: target 5 from
     * 2 gives 3, and from 4.5 gives 5.
     */
    private fun step(target: Float, current: Float): Float {
        if (abs((target - current).toDouble()) <= 1.0) {
            return target
        }
        return if (target < current) {
            current - 1.0f
        } else {
            current + 1.0f
        }
    }

    private fun scheduleTick() {
        handler.sendEmptyMessageDelayed(MSG_TICK, 60000L)
    }

    private fun cancelTick() {
        // Removes every pending message on this handler, not only MSG_TICK.
        handler.removeCallbacksAndMessages(null)
    }

    private fun tick() {
        // The direction reverses only after the offset has reached ±10, so the edge value is
        // reported once before the offset moves back.
        if (abs(burnInOffset) >= 10.0f) {
            decreasing = !decreasing
        }
        burnInOffset += if (decreasing) -1f else 1f

        for (callback in callbacks) {
            // Cleared references return null and are skipped.
            callback.get()?.onBurnInPrevent(burnInOffset)
        }
        // Requeuing here keeps exactly one tick per minute going while the screen is on.
        handler.sendEmptyMessageDelayed(MSG_TICK, 60000L)
    }


    fun addCallback(callback: BurnInCallback) {
        callbacks.add(WeakReference(callback))
    }


    /**
     * Moves the view at most one unit per call, so the view reaches a new offset over several
     * calls. With offset 3 and translation 0, the first call gives 1.
     */
    fun applyOffset(offset: Float, view: View, direction: Int) {
        // Directions 0 and 2 shift vertically, all others horizontally.
        if (direction != 0 && direction != 2) {
            view.translationX = step(offset, view.translationX)
        } else {
            view.translationY = step(offset, view.translationY)
        }
    }

    fun containsCallback(callback: BurnInCallback): Boolean {
        // Compares referents by equality; cleared references never match.
        return callbacks.any { it.get() == callback }
    }

    fun removeCallback(callback: BurnInCallback) {
        callbacks.removeIf { it.get() == callback }
    }


    override fun onScreenOnChanged(isScreenOn: Boolean) {
        if (isScreenOn) {
            // Cancelling first means a pending tick is not joined by a second one when the
            // screen-on event repeats.
            cancelTick()
            scheduleTick()
        } else {
            cancelTick()
        }
    }

    companion object {
        private const val MSG_TICK = 1
        /**
         * SYNCHRONIZED creates exactly one instance on first access to INSTANCE. Because the
         * constructor registers the listener and queues the first tick, that first access starts
         * the cycle.
         */
        private val instance: Lazy<BurnInPreventer> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            createInstance()
        }

        val INSTANCE: BurnInPreventer
            get() = instance.value

        private fun createInstance(): BurnInPreventer {
            val burnInPreventer = BurnInPreventer()
            return burnInPreventer
        }
    }
}
