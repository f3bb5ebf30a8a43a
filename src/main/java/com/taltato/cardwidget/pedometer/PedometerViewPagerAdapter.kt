/*
 * Shows pedometer data as pages of a RecyclerView in three kinds: a walking progress bar with an
 * animated figure, a page of today's and seven-day average step counts, and a month calendar. A
 * page's position picks its kind, so pedometerDataList must hold walking data at index 0 and digit
 * data at index 1, with every later index shown as a calendar. The host sets the colors, shapes,
 * strings, figure drawable and the width and height ratios before holders are created, because the
 * walking and digit holders read them once in their init blocks. The walking holder does not read
 * its position: it reads the first list item through walkingData and changes that item's
 * isJustWalking, refreshProgress and currentProgress, so a rebind does not replay an animation
 * that has already run.
 */
package com.taltato.cardwidget.pedometer

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout.LayoutParams
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.taltato.cardwidget.R

import java.text.DecimalFormat

/**
 * Holders are inner classes that read the adapter's style fields: the walking and digit holders
 * read them at creation, and the calendar holder reads them on every bind, so later changes reach
 * only newly created or rebound holders.
 */
class PedometerViewPagerAdapter : RecyclerView.Adapter<ViewHolder>() {
    var goalNotReachedColor = Color.WHITE
    var goalReachedColor = Color.WHITE
    var currentDayColor = Color.WHITE
    var weeklyDesColor = Color.WHITE
    var commonTextColor = Color.WHITE
    var leftCircleColor = Color.WHITE
    var rightDotColor = Color.WHITE
    var goalNotReachedShape: Int? = null
    var goalReachedShape: Int? = null
    var currentDayShape: Int? = null
    /**
     * A value of 1 makes isAod true, which holds the figure on its first frame and skips the
     * progress animation.
     */
    var containerType = 0
    /**
     * Set as the figure's background in each new walking holder when non-null; startWalking casts
     * that background to AnimationDrawable, so the background must be one.
     */
    var bgHuman: AnimationDrawable? = null
    /**
     * These scale design units to pixels; they stay 0 until set, which gives zero sizes to any
     * holder created before the setters run.
     */
    private var widthRatio = 0f
    private var heightRatio = 0f
    var totalTodayDesStr: String? = null
    var sevenDayAverageDesStr: String? = null
    var walkingViewHolder: PedometerWalkingViewHolder? = null
    /**
     * Groups thousands, so 12345 is shown as "12,345" with the locale's separator.
     */
    private val digitalFormat: DecimalFormat = DecimalFormat().apply { applyPattern("#,###") }
    override fun getItemCount(): Int {
        return pedometerDataList.size
    }

    /**
     * Positions 0 and 1 map to their own types, and any later position, such as 2 or 5, maps to
     * the calendar type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == PEDOMETER_WALKING_VIEW) {
            PEDOMETER_WALKING_VIEW
        } else if (position == PEDOMETER_DIGITAL_VIEW) {
            PEDOMETER_DIGITAL_VIEW
        } else {
            PEDOMETER_CALENDAR_VIEW
        }
    }

    /**
     * Returns null when the list is empty or its first item is not WalkingData, and walking holder
     * methods then return early.
     */
    val walkingData: WalkingData?
        get() {
            if (pedometerDataList.size > 0) {
                val data = pedometerDataList[0]
                if (data is WalkingData) {
                    return data
                }
            }
            return null
        }
    val isAod: Boolean
        get() = containerType == 1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            PEDOMETER_WALKING_VIEW -> {
                // Kept so the host can reach the walking page; that page reads walkingData rather
                // than pedometerDataList[position].
                walkingViewHolder = holder as PedometerWalkingViewHolder
                walkingViewHolder?.bindData()
            }

            PEDOMETER_DIGITAL_VIEW -> (holder as PedometerDigitalViewHolder).bindData(
                pedometerDataList[position]
            )

            PEDOMETER_CALENDAR_VIEW -> (holder as PedometerCalendarViewHolder)
                .bindData(
                    pedometerDataList[position]
                )

            else -> {}
        }
    }

    /**
     * The else branch throws, but getItemViewType only ever returns one of the three handled
     * types.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            PEDOMETER_WALKING_VIEW -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.pedometer_walking, parent, false)
                PedometerWalkingViewHolder(view)
            }

            PEDOMETER_DIGITAL_VIEW -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.pedometer_digital, parent, false)
                PedometerDigitalViewHolder(view)
            }

            PEDOMETER_CALENDAR_VIEW -> {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.pedometer_calendar, parent, false)
                PedometerCalendarViewHolder(view)
            }

            else -> throw Exception("PedometerViewPagerAdapter no such viewType!!!")
        }
    }

    fun setWidthRatio(widthRatio: Float) {
        this.widthRatio = widthRatio
    }

    fun setHeightRatio(heightRatio: Float) {
        this.heightRatio = heightRatio
    }

    var pedometerDataList: MutableList<PedometerData> = mutableListOf<PedometerData>()

    /**
     * Keeps the caller's list itself instead of a copy, so later changes the caller makes to that
     * list are what getItemCount and binding see.
     */
    fun updateAllData(pedometerDatas: MutableList<PedometerData>) {
        pedometerDataList = pedometerDatas
        notifyDataSetChanged()
    }

    /**
     * Overwrites indexes 0 to n-1 in place and needs the current list to be at least that long.
     * Entries past n, such as month data at index 2, keep their values. Passing two items rebinds
     * only positions 0 and 1.
     */
    fun updateDataExcludeMonthStepsList(pedometerDatas: List<PedometerData>) {
        pedometerDatas.forEachIndexed { index, data ->
            pedometerDataList[index] = data
        }
        notifyItemRangeChanged(0, pedometerDatas.size)
    }

    inner class PedometerWalkingViewHolder(itemView: View) : ViewHolder(itemView) {
        private lateinit var walkingBgView: PedometerWalkingBgView
        private lateinit var humanView: ImageView
        private lateinit var todayPercent: TextView
        private lateinit var handler: Handler
        /**
         * walkingRange is the pixel span that progress from 0 to 100 covers, and leftGap is the
         * offset added at 0 percent.
         */
        private var walkingRange = 0f
        private var leftGap = 0f
        private var bgAnimator: ValueAnimator? = null
        private var humanAnimator: ValueAnimator? = null
        private var bIsRtl = false
        /**
         * Gives translationX = walkingRange * progress / 100 + leftGap, negated in RTL. With
         * widthRatio 2, walkingRange is 264 and leftGap is 16, so progress 50 gives 148 px, or
         * -148 in RTL.
         */
        private fun setHumanProgress(progress: Float) {
            humanView.translationX = (walkingRange * progress / 100 + leftGap).run { if (bIsRtl) -this else this }
        }

        /**
         * In AOD mode the frame animation is stopped on frame 0. Otherwise it is started and a
         * stop is posted after ANIMATION_UPDATE_CYCLE, the same duration as the progress
         * animators.
         */
        private fun startWalking() {
            if (isAod) {
                val bg = humanView.getBackground() as AnimationDrawable
                bg.stop()
                bg.selectDrawable(0)
                return
            }
            val bg = humanView.getBackground() as AnimationDrawable
            if (!bg.isRunning) {
                bg.start()
            }
            Log.d(TAG, "startWalking $handler, $bg")
            handler.removeMessages(0)
            handler.postDelayed({
                bg.stop()
                bg.selectDrawable(0)
                Log.d(TAG, "stopWalking $handler, $bg")
            }, ANIMATION_UPDATE_CYCLE)
        }

        /**
         * The figure walks only when the data is both freshly walked and valid for animation.
         * Clearing isJustWalking afterwards means a later bind alone does not start the walk
         * again.
         */
        private fun update() {
            val data = walkingData ?: return
            if (data.isJustWalking && data.isAnimateValid) {
                startWalking()
            }
            data.isJustWalking = false
            // At 100 percent or more, running animators are cancelled so they cannot move the bar
            // back, and currentProgress is synced to the final value.
            if (data.walkingPercent >= 100) {
                bgAnimator?.cancel()
                humanAnimator?.cancel()
                updateAfterComplete(data.walkingPercent)
                data.currentProgress = data.walkingPercent
            } else {
                // refreshProgress is consumed here, so a rebind with unchanged data leaves the bar
                // where it is.
                if (data.refreshProgress) {
                    data.refreshProgress = false
                    // A negative start jumps straight to the current percent without animating
                    val startPercent = if (data.walkingPercent - data.currentProgress >= 5 && !isAod)
                        data.currentProgress
                    else
                        -1
                    // With currentProgress 40, a walkingPercent of 47 (gap 7) animates from 40,
                    // while 43 (gap 3) jumps straight to 43.
                    updateBeforeComplete(startPercent)
                }
            }
        }

        /**
         * Hides the bar and parks the figure at the middle of its track. Above 100 percent the
         * text reads, for example, "120%" and the figure rises by 21 * heightRatio px; at exactly
         * 100 the text is gone and the figure sits level.
         */
        private fun updateAfterComplete(percent: Int) {
            walkingBgView.visibility = View.INVISIBLE
            if (percent > 100) {
                todayPercent.visibility = View.VISIBLE
                todayPercent.text = "$percent%"
                humanView.translationY = -21 * heightRatio
            } else {
                todayPercent.visibility = View.GONE
                humanView.translationY = 0f
            }
            setHumanProgress(FLOAT_50)
        }

        /**
         * The translationY reset undoes the lift applied by updateAfterComplete when the progress
         * drops back under 100.
         */
        private fun updateBeforeComplete(startPercent: Int = -1) {
            val data = walkingData ?: return
            if (humanView.translationY != 0f) humanView.translationY = 0f
            walkingBgView.visibility = View.VISIBLE
            todayPercent.visibility = View.INVISIBLE
            if (startPercent < 0) {
                bgAnimator?.cancel()
                humanAnimator?.cancel()
                setHumanProgress(data.walkingPercent.toFloat())
                walkingBgView.setProgress(data.walkingPercent)
                data.currentProgress = data.walkingPercent
                return
            }
            // While the bar animator is still running, a new request is dropped, and that run
            // finishes at its earlier target.
            if (bgAnimator?.isRunning == true) return
            bgAnimator = ValueAnimator.ofInt(startPercent, data.walkingPercent)
            bgAnimator?.duration = ANIMATION_UPDATE_CYCLE
            bgAnimator?.interpolator = LinearInterpolator()
            // Writes currentProgress on each frame, so a cancelled run leaves it at the last value
            // shown. walkingData is read again on each frame, so the write goes to whatever item
            // is first in the list at that moment.
            bgAnimator?.addUpdateListener { animation: ValueAnimator ->
                val progress = animation.animatedValue as Int
                walkingBgView.setProgress(progress)
                walkingData?.currentProgress = progress
            }
            bgAnimator?.start()

            // The figure animates as a Float over the same span and duration as the Int bar
            // animator, so it moves smoothly between whole percents.
            humanAnimator = ValueAnimator.ofFloat(
                startPercent.toFloat(),
                data.walkingPercent.toFloat()
            )
            humanAnimator?.duration = ANIMATION_UPDATE_CYCLE
            humanAnimator?.interpolator = LinearInterpolator()
            humanAnimator?.addUpdateListener { animation: ValueAnimator ->
                val progress = animation.animatedValue as Float
                setHumanProgress(progress)
            }
            humanAnimator?.start()
            startWalking()
        }

        /**
         * Bar visibility is set at once. RTL detection, the figure's mirroring and update are
         * posted to the bar view's queue, so they run after the current layout pass.
         */
        fun bindData() {
            val data = walkingData ?: return

            walkingBgView.visibility = if (data.walkingPercent >= 100)  View.INVISIBLE else View.VISIBLE
            walkingBgView.post {
                humanView.visibility = View.VISIBLE
                bIsRtl = isRtl(walkingBgView.context)
                if(bIsRtl) humanView.rotationY = 180f
                walkingBgView.refreshRtl(bIsRtl)

                update()
            }
        }

        /**
         * Reads widthRatio, heightRatio and the colors once. With widthRatio 1.5 the figure is 36
         * px wide, and with heightRatio 1.5 it is 51 px tall, the bar is 6 px high and the percent
         * text has an 24 px top margin.
         */
        init {
            walkingBgView = itemView.findViewById<PedometerWalkingBgView>(R.id.walking_bg_view)
            humanView = itemView.findViewById<ImageView>(R.id.human_view)
            todayPercent = itemView.findViewById<TextView>(R.id.tv_today_percent)
            handler = Handler(Looper.getMainLooper())
            val humanWidth = (HUMAN_WIDTH_DP * widthRatio).toInt()
            val humanParams = humanView.layoutParams as LayoutParams
            humanParams.width = humanWidth
            humanParams.height = (HUMAN_HEIGHT_DP * heightRatio).toInt()
            humanView.layoutParams = humanParams
            if (bgHuman != null) {
                humanView.setBackground(bgHuman)
            }

            todayPercent.setTextColor(leftCircleColor)
            val todayPercentParams =
                todayPercent.layoutParams as LayoutParams
            todayPercentParams.topMargin = (PERCENT_MARGIN_TOP_DP * heightRatio).toInt()
            todayPercent.layoutParams = todayPercentParams

            val walkingParams = walkingBgView.layoutParams as LayoutParams
            walkingParams.height = (WALKING_PROGRESS_HEIGHT_DP * heightRatio).toInt()
            walkingBgView.setLayoutParams(walkingParams)
            walkingBgView.init(humanWidth, leftCircleColor, rightDotColor)

            leftGap = LEFT_GAP_DP * widthRatio
            // Subtracting the figure's width keeps it inside the track at 100 percent: with
            // widthRatio 1 the range is 156 - 24 = 132 px.
            walkingRange = (TOTAL_WIDTH_DP - DESIGN_COMMON_MARGIN) * widthRatio - humanWidth

            // Places the figure at the left gap before any data is bound.
            setHumanProgress(0f)
        }
    }

    /**
     * Texts, colors and sizes are fixed in init from the adapter fields; only the numbers change
     * on bind.
     */
    inner class PedometerDigitalViewHolder(itemView: View) : ViewHolder(itemView) {
        private val todayStepsValue: TextView = itemView.findViewById(R.id.today_steps_value_txt)
        private val todayStepsDes: TextView = itemView.findViewById(R.id.today_steps_des_txt)
        private val todayStepsReachPercent: TextView =
            itemView.findViewById(R.id.today_steps_reach_percent_txt)

        private val sevenDayAverageValue: TextView =
            itemView.findViewById(R.id.seven_day_average_value_txt)
        private val sevenDayAverageReachPercent: TextView =
            itemView.findViewById(R.id.seven_day_average_reach_percent_txt)
        private val sevenDayAverageDes: TextView = itemView.findViewById(R.id.seven_day_average_des_txt)

        private val todayStepsLayout: LinearLayout = itemView.findViewById(R.id.ll_today_steps)
        private val sevenDaysStepsLayout: LinearLayout =
            itemView.findViewById(R.id.ll_seven_day_average_steps)

        init {
            todayStepsDes.text = totalTodayDesStr
            sevenDayAverageDes.text = sevenDayAverageDesStr

            todayStepsValue.setTextColor(commonTextColor)
            todayStepsDes.setTextColor(commonTextColor)
            todayStepsReachPercent.setTextColor(commonTextColor)
            sevenDayAverageValue.setTextColor(commonTextColor)
            sevenDayAverageReachPercent.setTextColor(commonTextColor)
            sevenDayAverageDes.setTextColor(commonTextColor)

            // Sizes are in pixels: value texts are 30 * widthRatio and labels are 11 * widthRatio,
            // so widthRatio 2 gives 60 px and 22 px.
            todayStepsValue.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, (30f * widthRatio)
            )
            sevenDayAverageValue.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, 30f * widthRatio
            )

            todayStepsReachPercent.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, (11f * widthRatio)
            )
            sevenDayAverageReachPercent.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, 11f * widthRatio
            )
            sevenDayAverageDes.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, 11f * widthRatio
            )
            todayStepsDes.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, 11f * widthRatio
            )

            setViewMargin()
        }

        /**
         * DESIGN_COMMON_MARGIN / 4 is integer division giving 4, so with heightRatio 2 this margin
         * is 8 px, while commonMargin is 32 px.
         */
        private fun setViewMargin() {
            val commonMargin = (DESIGN_COMMON_MARGIN * heightRatio).toInt()
            val halfCommonMargin = (DESIGN_COMMON_MARGIN / 4 * heightRatio).toInt()
            val todayStepsParams = todayStepsLayout.layoutParams as LayoutParams
            todayStepsParams.setMargins(commonMargin, halfCommonMargin, commonMargin, 0)
            todayStepsLayout.setLayoutParams(todayStepsParams)
            val sevenDaysStepsParams = sevenDaysStepsLayout.getLayoutParams() as LayoutParams
            sevenDaysStepsParams.setMargins(commonMargin, 0, commonMargin, commonMargin)
            sevenDaysStepsLayout.setLayoutParams(sevenDaysStepsParams)
            val todayStepsValueParams =
                todayStepsValue.getLayoutParams() as LayoutParams
            todayStepsValueParams.setMargins(commonMargin, commonMargin, commonMargin, 0)
            todayStepsValue.setLayoutParams(todayStepsValueParams)
            val sevenDaysStepsValueParams =
                sevenDayAverageValue.getLayoutParams() as LayoutParams
            sevenDaysStepsValueParams.setMargins(
                commonMargin,
                0,
                commonMargin,
                halfCommonMargin
            )
            sevenDayAverageValue.setLayoutParams(sevenDaysStepsValueParams)
        }

        /**
         * Items that are not DigitalData are ignored and leave the old text. A percent shows only
         * for a positive count, for example "85%", and a count of 0 gives empty percent text.
         */
        fun bindData(data: PedometerData) {
            if (data is DigitalData) {
                todayStepsValue.text = this@PedometerViewPagerAdapter.digitalFormat.format(data.stepCounter)
                sevenDayAverageValue.text = this@PedometerViewPagerAdapter.digitalFormat.format(data.sevenDayAverage)
                todayStepsReachPercent.text =
                    if (data.stepCounter > 0) data.todayPercent.toString() + MARK_PERCENT else ""
                sevenDayAverageReachPercent.text =
                    if (data.sevenDayAverage > 0) data.sevenDayPercent.toString() + MARK_PERCENT else ""
            }
        }
    }

    /**
     * Pushes the adapter's ratio, colors and shapes into the calendar view on each bind before
     * handing it the month list, so style changes reach it on the next rebind.
     */
    inner class PedometerCalendarViewHolder(itemView: View) : ViewHolder(itemView) {
        private val pedometerCalendar: PedometerCalendarView
        fun bindData(data: PedometerData) {
            if (data is MonthStepsData) {
                pedometerCalendar.setFixRatio(widthRatio)
                pedometerCalendar.currentDayColor = currentDayColor
                pedometerCalendar.goalReachedColor = goalReachedColor
                pedometerCalendar.goalNotReachedColor = goalNotReachedColor
                pedometerCalendar.weeklyDesColor = weeklyDesColor
                // A shape is copied only when set, so the view's own value stays when the
                // adapter's is null.
                if (goalNotReachedShape != null) pedometerCalendar.goalNotReachedShape =
                    goalNotReachedShape!!
                if (goalReachedShape != null) pedometerCalendar.goalReachedShape =
                    goalReachedShape!!
                if (currentDayShape != null) pedometerCalendar.currentDayShape = currentDayShape!!
                pedometerCalendar.onDataChanged(data.monthStepsList)
            }
        }

        init {
            pedometerCalendar = itemView.findViewById<PedometerCalendarView>(R.id.pedometer_calendar)
        }
    }

    companion object {
        /**
         * These values equal the page positions they are chosen for in getItemViewType.
         */
        const val PEDOMETER_WALKING_VIEW: Int = 0
        const val PEDOMETER_DIGITAL_VIEW: Int = 1
        const val PEDOMETER_CALENDAR_VIEW: Int = 2
        private const val MARK_PERCENT = "%"
        private const val HUMAN_WIDTH_DP = 24
        private const val HUMAN_HEIGHT_DP = 34
        private const val TOTAL_WIDTH_DP = 172
        private const val LEFT_GAP_DP = 8
        private const val WALKING_PROGRESS_HEIGHT_DP = 4
        private const val PERCENT_MARGIN_TOP_DP = 16
        private const val FLOAT_50 = 50.0f

        private const val DESIGN_COMMON_MARGIN = 16

        /**
         * In milliseconds; used both for the progress animators' duration and for the delay before
         * the figure's frame animation is stopped.
         */
        private const val ANIMATION_UPDATE_CYCLE: Long = 5050
        const val TAG: String = "PedometerAdapter"
    }
}
