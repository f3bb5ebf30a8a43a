/*
 * Blinks the text by switching its alpha on wall-clock second boundaries: odd epoch seconds show
 * the alpha captured at construction, even seconds show the dark alpha. startFlash schedules the
 * first message just past the next whole second, and FlashHandler posts the next message each time
 * it runs, keeping the blink aligned to the clock. Attaching or becoming visible starts the cycle,
 * detaching or hiding stops it and restores the original alpha, and time or timezone broadcasts
 * restart it while visible.
 */
package com.taltato.cardwidget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.taltato.commBase.utils.ConfigBroadcastManager
import java.time.Duration
import java.util.Calendar

@SuppressLint("AppCompatCustomView")
@RequiresApi(Build.VERSION_CODES.Q)
class FlashTextView : TextView {
    companion object {
        private const val TAG = "FlashTextView"
        private const val NEXT_FLASH = 1001
        /**
         * Extra 100 ms past each second boundary so the handler reads the epoch second after the
         * boundary rather than just before it.
         */
        private const val CORRECT_DELTA = 100
    }

    private var originalAlpha: Float? = null
    /**
     * Alpha shown on even seconds; 0 when setFlashDarkAlpha was never called.
     */
    private var darkAlpha: Float? = null
    private val timeChangedReceiver = object : ConfigBroadcastManager.BroadcastObserver {
        override fun onBroadcastReceive(intent: Intent) {
            if (visibility == View.VISIBLE) {
                startFlash()
            }
        }
    }

    /**
     * Runs on the main looper; each NEXT_FLASH message sets the alpha and posts the next one, so
     * the loop runs until removeCallbacksAndMessages clears it.
     */
    inner class FlashHandler(looper: Looper) : Handler(looper) {
        private fun isEvenSecondForPresent(): Boolean {
            val currentTime = instantCalendar.clone() as Calendar
            return currentTime.toInstant().epochSecond % 2 == 0L
        }

        private fun startNextFlash() {
            val nextMsg = Message.obtain().apply {
                what = NEXT_FLASH
            }
            flashHandler.sendMessageDelayed(nextMsg, calcNextFlashDelay())
        }

        override fun handleMessage(msg: Message) {
            if (msg.what == NEXT_FLASH) {
                val isEven = isEvenSecondForPresent()
                // An odd second passes true and selects originalAlpha; an even second selects the
                // dark alpha.
                changeAlpha(!isEven)
                startNextFlash()
            }
        }
    }

    /**
     * Each read returns a fresh Calendar at the current time in the default zone.
     */
    private val instantCalendar: Calendar
        get() = Calendar.getInstance()

    private lateinit var flashHandler: Handler

    constructor(context: Context) : super(context) {
        init()
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int = 0,
        defStyleAr: Int = 0,
    ) :
        super(context, attrs, defStyleAttr, defStyleAr) {
        init()
    }

    private fun changeAlpha(originalOrDark: Boolean) {
        // originalAlpha is set in init by both constructors, so it is non-null here.
        alpha = if (originalOrDark) originalAlpha!! else (darkAlpha ?: 0f)
    }

    /**
     * 计算下一次启动闪烁的延迟时间
     * @return 延迟时间（毫秒）
     */
    private fun calcFlashStartUpDelay(): Long = runCatching {
        val calendar = instantCalendar.clone() as Calendar
        val instant = calendar.toInstant()
        val startInstant = instant.atZone(calendar.timeZone.toZoneId()).plusSeconds(1).withNano(0).toInstant()
        // Example: at 12.350 s the next whole second is 13.000, so the delay is 650 + 100 = 750
        // ms; any exception yields 0 and the first blink fires at once.
        Duration.between(instant, startInstant).toMillis() + CORRECT_DELTA
    }.onFailure { t ->
        Log.e(TAG, "calcFlashStartUpDelay error: ${t.message}")
    }.getOrDefault(0)

    /**
     * 启动第一次闪烁
     */
    private fun startFlash() {
        // Clearing first keeps a restart from running two blink loops at the same time.
        flashHandler.removeCallbacksAndMessages(null)
        val msg = Message.obtain().apply {
            what = NEXT_FLASH
        }
        flashHandler.sendMessageDelayed(msg, calcFlashStartUpDelay())
    }

    /**
     * 计算下一次闪烁的延迟时间
     * @return 延迟时间（毫秒）
     */
    private fun calcNextFlashDelay(): Long {
        val now = System.currentTimeMillis()
        // Example: a tick at 13.100 s gives 900 + 100 = 1000 ms, so the next tick lands at 14.100.
        return 1000L - (now % 1000L) + CORRECT_DELTA
    }

    private fun init() {
        // Captures the alpha as built; it serves as the bright value and is restored by stopFlash.
        originalAlpha = alpha
        flashHandler = FlashHandler(Looper.getMainLooper())
    }

    /**
     * 结束闪烁
     */
    private fun stopFlash() {
        flashHandler.removeCallbacksAndMessages(null)
        originalAlpha?.let { alpha = it }
        changeAlpha(true)
    }

    private fun registerReceiver() {
        ConfigBroadcastManager.registerObserver(
            context,
            timeChangedReceiver,
            mutableListOf(
                Intent.ACTION_TIME_CHANGED,
                Intent.ACTION_TIMEZONE_CHANGED,
            ),
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startFlash()
        // Registered on each attach and removed on each detach.
        registerReceiver()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopFlash()
        ConfigBroadcastManager.unregisterObserver(context, timeChangedReceiver)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Hidden views stop blinking and return to originalAlpha.
        if (visibility == View.VISIBLE) {
            startFlash()
        } else {
            stopFlash()
        }
    }

    /**
     * Takes effect at the next even-second tick.
     */
    fun setFlashDarkAlpha(alpha: Float) {
        this.darkAlpha = alpha
    }
}
