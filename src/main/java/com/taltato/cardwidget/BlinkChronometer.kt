/*
 * Shows an hh:mm:ss duration measured from a base time on the elapsed-realtime clock, counting up
 * or down, and can alternate a pause text with the text shown before the pause. The flags
 * isStarted, startBlink and visible are changed by the public calls and by window events. After
 * each change, updateRunning and updateBlinkState recompute the state and post or remove a
 * one-second tick runnable and an 800 ms blink runnable on the view. updateText turns base and a
 * given time into text and stores that time in now, which the spoken description from
 * formatDuration reads.
 */
package com.taltato.cardwidget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import android.net.Uri
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.annotation.RequiresApi
import java.util.Formatter
import java.util.IllegalFormatException
import java.util.Locale

@SuppressLint("AppCompatCustomView")
class BlinkChronometer : TextView {
    private var base: Long = 0
    private var isStarted = false
    private var isRunning = false
    /**
     * Set only by window visibility and detach, and false at construction, so nothing ticks or
     * blinks until the window reports VISIBLE.
     */
    private var visible = false
    var isCountDown: Boolean = false
        set(value) {
            // Reformats at once, so switching direction shows the new sign without waiting for a
            // tick.
            field = value
            updateText(SystemClock.elapsedRealtime())
        }
    private var startBlink = false
    private val blinkRunnable by lazy { Runnable { makeTextBlink() } }
    private var blinking = false
    private var originText: CharSequence? = null
    private var showingText: CharSequence? = null
    private var prevText: CharSequence? = null
    private var now : Long = 0L

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // The base equals the first time passed in, so a new view shows 00:00:00.
        base = SystemClock.elapsedRealtime()
        updateText(base)
    }

    val isTheFinalCountDown: Boolean
        get() {
            try {
                // Reading this property starts an activity viewing a fixed link each time; any
                // exception during the start yields false.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(YOUTUBE_VIDEO_THE_FINAL_COUNTDOWN))
                        .addCategory(Intent.CATEGORY_BROWSABLE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT)
                )
                return true
            } catch (e: Exception) {
                return false
            }

        }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        visible = false
        updateBlinkState()
        updateRunning()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateBlinkState()
        updateRunning()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Only VISIBLE counts; INVISIBLE and GONE both stop ticking and blinking.
        visible = visibility == VISIBLE
        updateBlinkState()
        updateRunning()
    }

    fun pause(pauseText: CharSequence?, doBlink: Boolean = true) {
        // stop() clears startBlink first, which restores the text saved by an earlier pause before
        // the current text is captured below.
        stop()
        if (pauseText != null) {
            startBlink = doBlink
            if (doBlink) {
                initBlinkText(pauseText)
            }else {
                setText(pauseText)
            }
            updateBlinkState()
        }
    }

    fun setBase(base: Long, updateTime: Long) {
        this.base = base
        // The listener runs before the text is recomputed, so it sees the new base with the
        // previous text and previous now.
        dispatchChronometerTick()
        updateText(updateTime)
    }

    private var format: String? = null

    fun setFormat(format: String?) {
        this.format = format
        // The buffer is allocated only once, sized at twice the first non-null format's length;
        // later formats reuse it.
        if (format != null && formatBuilder == null) {
            formatBuilder = StringBuilder(format.length * 2)
        }
    }

    fun setStarted(started: Boolean) {
        isStarted = started
        updateRunning()
    }

    fun start() {
        isStarted = true
        startBlink = false
        updateBlinkState()
        updateRunning()
    }

    fun stop() {
        isStarted = false
        startBlink = false
        updateBlinkState()
        updateRunning()
    }

    interface OnChronometerTickListener {
        fun onChronometerTick(chronometer: BlinkChronometer)
    }

    var onChronometerTickListener: OnChronometerTickListener? = null
    private var formatBuilder: StringBuilder? = null
    private var formatter: Formatter? = null
    private var formatterLocale: Locale? = null
    private val formatterArgs = arrayOfNulls<Any>(1)
    private val recycleStrBuilder = StringBuilder(8)
    private var isLogged = false
    private val mTickRunnable: Runnable = object : Runnable {
        override fun run() {
            if (isRunning) {
                updateText(SystemClock.elapsedRealtime())
                dispatchChronometerTick()
                // Reposts 1000 ms after each run rather than at second boundaries, so ticks can
                // drift against the clock.
                postDelayed(this, 1000)
            }
        }
    }

    /**
     * Current text becomes both the restore text and the first showing text, and the pause text
     * waits in prevText. The first swap therefore displays the pause text, and each later swap
     * alternates the two.
     */
    private fun initBlinkText(text: CharSequence) {
        originText = this.text
        showingText = this.text
        prevText = text
    }

    private fun makeTextBlink() {
        swapShowingText()
        setText(showingText)
        // Reposts itself until updateBlinkState removes it.
        postDelayed(blinkRunnable, BLINK_INTERVAL)
    }

    private fun swapShowingText() {
        val tmep = showingText
        showingText = prevText
        prevText = tmep
    }

    private fun updateBlinkState() {
        // isShown also checks ancestors, so a hidden parent stops blinking even while the window
        // is visible.
        val newBlinking = startBlink && visible && isShown
        if (newBlinking != blinking) {
            if (newBlinking) {
                makeTextBlink()
            } else {
                removeCallbacks(blinkRunnable)
                originText?.let { setText(it) }
                Log.i(TAG, "stop blinking!" + " originText: $originText")
            }
            blinking = newBlinking
        }
    }

    private fun updateRunning() {
        // On the transition to running, the text and listener update at once instead of one second
        // later.
        val running = visible && isStarted && isShown
        if (running != isRunning) {
            if (running) {
                updateText(SystemClock.elapsedRealtime())
                dispatchChronometerTick()
                postDelayed(mTickRunnable, 1000)
            } else {
                removeCallbacks(mTickRunnable)
            }
            isRunning = running
        }
    }

    /**
     * Locks on this view instance, so concurrent updateText calls run one at a time.
     */
    @Synchronized
    private fun updateText(now: Long) {
        this.now = now
        // Integer division truncates toward zero. For example, counting down with base 65,500 ms
        // after now gives 65 s, which shows as 00:01:05.
        var seconds = if (isCountDown) (base - now) / 1000 else (now - base) / 1000
        var negativeDuration = false
        // Elapsed time past zero (before base when counting up, after base when counting down) is
        // shown as a magnitude with a minus-sign prefix.
        if (seconds < 0) {
            seconds = -seconds
            negativeDuration = true
        }
        var text = formatElapsedTime(recycleStrBuilder, seconds)
        if (negativeDuration) {
            text = Formatter(Locale.getDefault()).format(NEGATIVE_DURATION_FORMAT, text).toString()
        }
        if (format != null) {
            val loc = Locale.getDefault()
            // The Formatter is rebuilt only when the default locale changes. It always writes into
            // the same formatBuilder.
            if (formatter == null || loc != formatterLocale) {
                formatterLocale = loc
                formatter = Formatter(formatBuilder, loc)
            }
            formatBuilder!!.setLength(0)
            formatterArgs[0] = text
            try {
                formatter!!.format(format!!, *formatterArgs)
                text = formatBuilder.toString()
            } catch (e: IllegalFormatException) {
                if (!isLogged) {
                    Log.w(TAG, "Illegal format string: $format")
                    isLogged = true
                }
            }
        }
        setText(text)
    }

    fun dispatchChronometerTick() {
        val listener = onChronometerTickListener
        listener?.onChronometerTick(this)
    }

    override fun getAccessibilityClassName(): CharSequence {
        return BlinkChronometer::class.java.name
    }

    @RequiresApi(24)
    @SuppressLint("GetContentDescriptionOverride")
    override fun getContentDescription(): CharSequence {
        // Uses the last time passed to updateText and ignores isCountDown; formatDuration takes
        // the absolute value.
        val duration = now - base
        return formatDuration(duration)
    }

    @RequiresApi(24)
    private fun formatDuration(ms: Long): String {
        var duration = (ms /1000).toInt() // Work with seconds
        if (duration < 0) duration = -duration

        // Example: 3,725 s gives 1 hour, then 125 s left gives 2 minutes, leaving 5 seconds.
        val hours = if (duration >= HOUR_IN_SEC) {
            (duration / HOUR_IN_SEC)
                .also { duration -= it * HOUR_IN_SEC }
        } else {
            0
        }

        val minutes = if (duration >= MIN_IN_SEC) {
            (duration / MIN_IN_SEC)
                .also { duration -= it * MIN_IN_SEC }
        } else {
            0
        }

        val seconds = duration

        val measures = mutableListOf<Measure>()
        // Hours and minutes appear only when nonzero, but seconds are always included, so 3,600 s
        // reads as one hour and zero seconds.
        if (hours > 0) measures.add(Measure(hours, MeasureUnit.HOUR))
        if (minutes > 0) measures.add(Measure(minutes, MeasureUnit.MINUTE))
        measures.add(Measure(seconds, MeasureUnit.SECOND))

        val measureFormat =
            MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.WIDE)

        return measureFormat.formatMeasures(*measures.toTypedArray())
    }

    private fun formatElapsedTime(recycle: StringBuilder?, elapsedSeconds: Long): String {
        var elapsedSeconds = elapsedSeconds
        val hours: Long
        var minutes = 0L
        // Hours are not capped at 24; %02d sets only a minimum width, so 100 hours prints as
        // 100:00:00.
        if (elapsedSeconds >= HOUR_IN_SEC) {
            hours = elapsedSeconds / HOUR_IN_SEC
            elapsedSeconds -= hours * HOUR_IN_SEC
        } else {
            hours = 0
        }
        if (elapsedSeconds >= MIN_IN_SEC) {
            minutes = elapsedSeconds / MIN_IN_SEC
            elapsedSeconds -= minutes * MIN_IN_SEC
        }
        val seconds = elapsedSeconds
        // Clears and reuses the shared builder when one is given, so the returned String must be
        // taken before the next call.
        val stringBuilder = recycle?.also { it.setLength(0) } ?: StringBuilder(8)
        return Formatter(stringBuilder, Locale.getDefault())
            .format(ELAPSED_FORMAT_HHMMSS, hours, minutes, seconds).toString()

    }

    companion object {
        private const val TAG = "BlinkChronometer"
        private const val YOUTUBE_VIDEO_THE_FINAL_COUNTDOWN = "https://youtu.be/9jK-NcRmVcw"

        private const val HOUR_IN_SEC: Int = (60 * 60)
        private const val MIN_IN_SEC: Int = 60

        /**
         * Milliseconds between each swap of the pause text and the saved text.
         */
        private const val BLINK_INTERVAL = 800L

        // Format as hh:mm:ss
        private const val ELAPSED_FORMAT_HHMMSS: String = "%1$02d:%2$02d:%3$02d"

        private const val NEGATIVE_DURATION_FORMAT = "\u2212%1\$s"

        const val METHOD_START = "start"
        const val METHOD_STOP = "stop"
        const val METHOD_PAUSE = "pause"
        const val METHOD_SET_FORMAT = "setFormat"
        const val METHOD_SET_BASE ="setBase"

    }
}
