package com.taltato.cardwidget

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.content.Context
import android.icu.text.DateTimePatternGenerator
import android.os.Build
import android.text.format.DateFormat
import android.util.AttributeSet
import android.util.Log
import android.view.ViewDebug
import android.widget.TextView
import androidx.annotation.RequiresApi
import animattr.AttributeResolver
import com.taltato.cardwidget.utils.DateFormatUtils
import util.AlarmTimeout
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.chrono.ChronoZonedDateTime
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * TextView clock that redraws itself on an alarm at each second or minute boundary while attached,
 * depending on whether the active format shows seconds.
 */
@RequiresApi(Build.VERSION_CODES.Q)
@SuppressLint("AppCompatCustomView")
class AodTextClock : TextView, AlarmManager.OnAlarmListener {

    private lateinit var mTime: Calendar
    private var mFormat12: String? = null
    private var mFormat24: String? = null
    private var mDescFormat12: String? = null
    private var mDescFormat24: String? = null
    private var mDescFormat: CharSequence? = null

    private var mShowCurrentUserTime = false
    private var autoLocaleEnable = false

    private var mTimeZone: String? = null
    private var mRegistered = false
    private var mShouldRunTicker = false
    private var mStopTicking = false

    @ViewDebug.ExportedProperty
    var format: CharSequence? = null
        private set

    @ViewDebug.ExportedProperty
    private var mHasSeconds = false

    /**
     * Each run redraws and then schedules exactly one further alarm, so the chain ends once the
     * view is detached or the ticker is stopped.
     */
    private val mTicker: Runnable = object : Runnable {
        override fun run() {
            if (mStopTicking || !mShouldRunTicker) {
                return
            }
            onTimeChanged()

            // Get the current instant and time zone to calculate the next update time.
            val nowInstant = mTime.toInstant()
            val zoneId = mTime.timeZone.toZoneId()
            val nextUpdateTime: ChronoZonedDateTime<*> // The target time for the next tick

            val currentDuration: Long
            // At 10:15:42.300, a format with seconds schedules 10:15:43.000 (700 ms), and one
            // without seconds schedules 10:16:00.000 (17,700 ms).
            if (mHasSeconds) {
                // Update at the next second boundary
                nextUpdateTime = nowInstant.atZone(zoneId).plusSeconds(1).withNano(0)
            } else {
                // Update at the next minute boundary
                nextUpdateTime = nowInstant.atZone(zoneId).plusMinutes(1).withSecond(0).withNano(0)
            }

            // Calculate the duration until the next update time
            val duration = Duration.between(nowInstant, nextUpdateTime.toInstant())
            currentDuration = duration.toMillis()

            // Fall back to one second if the next boundary is not in the future.
            val delay = if (currentDuration > 0) currentDuration else 1000L

            // If AlarmManager was unavailable, alarmTimeOut is null and the clock updates only on
            // explicit calls.
            alarmTimeOut?.schedule(delay, 1)
        }
    }

    private var alarmTimeOut: AlarmTimeout? = null
    private var alarmManager: AlarmManager? = null

    /* Creates a new clock using format strings from the attributes. */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // The map keys are attribute ids resolved by name, and its values are R.attr ids, which
        // the loop below matches on.
        val index = AttributeResolver.getAttributeIndexMap(
            attrs,
            mapOf(
                AttributeResolver.getAttrResourceId(context, "clockFormat12Hour") to R.attr.clockFormat12Hour,
                AttributeResolver.getAttrResourceId(context, "clockFormat24Hour") to R.attr.clockFormat24Hour,
                AttributeResolver.getAttrResourceId(context, "clockTimeZone") to R.attr.clockTimeZone
            )
        )

        for ((key, value) in index) {
            if (key == R.attr.clockFormat12Hour) {
                mFormat12 = AttributeResolver.getStringAttribute(context, attrs, value)
            } else if (key == R.attr.clockFormat24Hour) {
                mFormat24 = AttributeResolver.getStringAttribute(context, attrs, value)
            } else if (key == R.attr.clockTimeZone) {
                mTimeZone = AttributeResolver.getStringAttribute(context, attrs, value)
            }
        }

        // Runs after the attributes are read, so only formats left unset by XML get locale
        // defaults.
        init()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * Selects either one of [.getFormat12Hour] or [.getFormat24Hour].
     * Implementation depends on [.is24HourModeEnabled].
     */
    private fun chooseFormat() {
        val format24Requested = is24HourModeEnabled()

        if (format24Requested) {
            // The format for the active mode wins, then the other mode's format, then the locale's
            // best skeleton pattern.
            val newFormat = firstNonNull(
                mFormat24, mFormat12,
                getBestDateTimePattern("Hm")
            )
            format = newFormat
            mDescFormat = firstNonNull(
                mDescFormat24, mDescFormat12,
                newFormat
            )
        } else {
            val newFormat = firstNonNull(
                mFormat12, mFormat24,
                getBestDateTimePattern("hm")
            )
            format = newFormat
            mDescFormat = firstNonNull(
                mDescFormat12, mDescFormat24,
                newFormat
            )
        }

        // Recomputed on every format choice because the ticker's interval depends on it.
        mHasSeconds = DateFormatUtils.INSTANCE.hasSeconds(format)
    }

    private fun createTime(timeZone: String?) {
        mTime = if (timeZone != null) Calendar.getInstance(TimeZone.getTimeZone(timeZone))
        else Calendar.getInstance()
    }

    override fun onAlarm() {
        Log.i(TAG, "Call onAlarm, time = ${System.currentTimeMillis()}, Pre text = ${text}")
        mTicker.run()
    }

    /**
     * Starts or stops the ticker when the visibility has changed.
     *
     * @param visible if visible True, else False
     */
    private fun onVisibilityChanged(visible: Boolean) {
        // Acts only on a state change, so repeated attach calls cannot schedule two alarm chains.
        if (!mShouldRunTicker && visible) {
            mShouldRunTicker = true
            mTicker.run()
        } else if (mShouldRunTicker && !visible) {
            mShouldRunTicker = false
            alarmTimeOut?.cancel()
        }
    }

    /**
     * Returns the formatting string used to display the time in 12-hour mode.
     *
     * @return A string.
     *
     * @see .setFormat12Hour
     */
    fun getFormat12Hour(): CharSequence? {
        return mFormat12
    }

    /**
     * Returns the formatting string used to display the time in 24-hour mode.
     *
     * @return A string.
     *
     * @see .setFormat24Hour
     */
    fun getFormat24Hour(): CharSequence? {
        return mFormat24
    }

    /**
     * Starts the ticker when attached to a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onVisibilityChanged(true)
    }

    /**
     * Stops the ticker when detached from a window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onVisibilityChanged(false)
    }

    /**
     * Becoming visible recreates the calendar and re-reads the 12/24-hour setting, so changes made
     * while hidden show immediately.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)

        if (isVisible) {
            createTime(mTimeZone)
            chooseFormat()
            onTimeChanged()
        }
    }

    /**
     * Sets the formatting string used to display the time in 12-hour mode.
     * If no formatting string is set, the 24-hour string or the best pattern
     * for the skeleton "hm" is used.
     *
     * See [java.text.SimpleDateFormat] for documentation about the
     * supported formatting syntax.
     *
     * @param format New formatting string.
     *
     * @see .getFormat12Hour
     */
    fun setFormat12Hour(format: CharSequence?) {
        mFormat12 = format?.toString()

        chooseFormat()
        onTimeChanged()
    }

    /**
     * Sets the formatting string used for the accessibility description in
     * 12-hour mode. If no formatting string is set, the display format is used.
     *
     * @param format New formatting string.
     */
    fun setContentDescriptionFormat12Hour(format: CharSequence?) {
        mDescFormat12 = format?.toString()

        chooseFormat()
        onTimeChanged()
    }

    /**
     * Sets the formatting string used for the accessibility description in
     * 24-hour mode. If no formatting string is set, the display format is used.
     *
     * @param format New formatting string.
     */
    fun setContentDescriptionFormat24Hour(format: String?) {
        mDescFormat24 = format

        chooseFormat()
        onTimeChanged()
    }

    /**
     * Sets the formatting string used to display the time in 24-hour mode.
     * If no formatting string is set, the 12-hour string or the best pattern
     * for the skeleton "Hm" is used.
     *
     * See [java.text.SimpleDateFormat] for documentation about the
     * supported formatting syntax.
     *
     * @param format New formatting string.
     *
     * @see .getFormat24Hour
     */
    fun setFormat24Hour(format: CharSequence?) {
        mFormat24 = format?.toString()


        chooseFormat()
        onTimeChanged()
    }

    /**
     * Returns whether the system is set to use the 24-hour format.
     */
    private fun is24HourModeEnabled(): Boolean {
        return DateFormat.is24HourFormat(context)
    }

    /**
     * Stores whether the current user's time preference should be shown
     * and refreshes the displayed time.
     *
     * @param respectCurrentUserTime A boolean indicating whether the displayed
     * time should follow the current user's preference.
     */
    fun setShowCurrentUserTime(respectCurrentUserTime: Boolean) {
        mShowCurrentUserTime = respectCurrentUserTime

        chooseFormat()
        onTimeChanged()
    }


    /**
     * Sets the specified time zone to use in this clock.
     *
     * @param timeZone The desired time zone's ID as specified in [TimeZone.getTimeZone]
     * or null to use the default time zone (see [TimeZone.getDefault]).
     */
    fun setTimeZone(timeZone: String?) {
        // The next scheduled tick computes its boundary in the new zone.
        mTimeZone = timeZone
        createTime(mTimeZone)
        onTimeChanged()
    }

    fun refreshTime() {
        onTimeChanged()
        invalidate()

    }

    private fun onTimeChanged() {
        mTime.timeInMillis = System.currentTimeMillis()

        // Defaults to English so digits and AM/PM markers do not follow the device locale unless
        // auto-locale is enabled.
        val locale = if (this.autoLocaleEnable) {
            Locale.getDefault()
        } else {
            Locale.ENGLISH
        }

        val sdf = SimpleDateFormat(
            format.toString(),
            locale
        )
        // Without this, the formatter would use the default zone rather than the clock's
        // configured zone.
        sdf.timeZone = mTime.timeZone
        val formatted = sdf.format(System.currentTimeMillis())
        setText(formatted)

        // The content description is formatted separately from the visible text, with the
        // description format.
        contentDescription = DateFormat.format(mDescFormat, mTime)
        Log.i(TAG, "Call onTimeChanged, time = ${mTime.timeInMillis}, text = ${text}")
    }

    fun setAutoLocaleEnable(enable: Boolean) {
        this.autoLocaleEnable = enable
        this.onTimeChanged()
    }

    private fun getBestDateTimePattern(skeleton: String): String {
        // Uses the configuration locale, independent of the autoLocaleEnable choice.
        val dtpg = DateTimePatternGenerator.getInstance(context.resources.configuration.locale)
        return dtpg.getBestPattern(skeleton)
    }

    private fun init() {
        // Fills both formats, so chooseFormat reaches the skeleton fallback only after a setter
        // clears both.
        if (mFormat12 == null || mFormat24 == null) {
            if (mFormat12 == null) {
                mFormat12 = getBestDateTimePattern("hm")
            }
            if (mFormat24 == null) {
                mFormat24 = getBestDateTimePattern("Hm")
            }
        }

        createTime(mTimeZone)

        chooseFormat()

        val appContext = context.applicationContext
        // The application context is used for the service lookup.
        alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as? AlarmManager

        alarmTimeOut = alarmManager?.let {
            AlarmTimeout(it, this, TAG, handler)
        }
    }

    companion object {
        private const val TAG = "AodTextClock"

        /**
         * Returns the first non-null value of the three given choices.
         */
        private fun firstNonNull(
            value12Hour: CharSequence?, value24Hour: CharSequence?, defaultFormat: CharSequence
        ): CharSequence {
            // Returns the first non-null argument in order. Callers pass the active mode's value
            // first, whatever the parameter names say.
            return if (value12Hour == null) (if (value24Hour == null) defaultFormat else value24Hour) else value12Hour
        }
    }
}
