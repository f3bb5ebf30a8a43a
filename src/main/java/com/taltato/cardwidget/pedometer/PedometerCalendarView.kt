/*
 * Draws a month calendar of step results: one shape per day of the current month in rows of seven,
 * with a row of weekday letters along the bottom. onDataChanged passes a list to
 * maybeUpdateShapes, which rebuilds only when the list differs from the previous one. The rebuild
 * lays out placeholder dots in initMonthShape, then restyles them from the step records in
 * updateStepsMonthShape and appends connecting rectangles, before invalidate leads to onDraw.
 * dotShapes is both the day-indexed layout and the drawing list. setFixRatio must come before data
 * arrives, because fixRadio starts at 0 and scales every position computed while shapes are built.
 */
package com.taltato.cardwidget.pedometer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import java.time.LocalDate
import java.util.Calendar
import java.util.Date

class PedometerCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val circleRadius = 3f //画圈圈 半径
    private val dotRadius = 1f    // 画点点 半径

    /**
     * -1 is opaque white as an ARGB color int until a caller sets these.
     */
    var goalNotReachedColor : Int = -1
    var goalReachedColor : Int = -1
    var currentDayColor : Int = -1

    /**
     * Scale from design units to pixels. Positions are fixed when shapes are built, but radii are
     * multiplied by it at draw time.
     */
    private var fixRadio: Float = 0f
    private val shapePaint: Paint = Paint().apply {
        style = Paint.Style.FILL_AND_STROKE
    }

    ////////////////////-----周视图-----/////////////////////
    var weeklyDesColor = -1
    private val weeklyDesTextSize = 11f
    private val weeklySimpleHead: Array<String> = arrayOf("M", "T", "W", "T", "F", "S", "S")
    private val weeklyDesPaint: TextPaint = TextPaint().apply {
        // This SP-based size is replaced by a raw 11 * fixRadio pixel size once setFixRatio is
        // called.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, context.resources.displayMetrics)
    }
    /**
     * The last list applied. It is used for change detection and is the source that
     * updateStepsMonthShape reads.
     */
    private var lastItemInfos: List<PedometerStepsInfo>? = null
    /////////////////////-----月视图-----////////////////////
    init {
        // Kotlin runs initializers in declaration order, so this must follow weeklySimpleHead and
        // weeklyDesPaint. It replaces the default letters with the locale's names.
        setWeeklyStr(getShortWeekdays())
    }

    var goalNotReachedShape : Int = SHAPE_CIRCLE
    var goalReachedShape : Int = SHAPE_CIRCLE
    var currentDayShape : Int = SHAPE_CIRCLE
    /**
     * Rectangles are collected apart from dotShapes and appended after the pass, so index i of
     * dotShapes still means day i + 1 while days are being restyled.
     */
    private val rectangles = mutableListOf<Shape>()
    private var dotShapes  = mutableListOf<Shape>()

    private val X_INITIAL_MARGIN = 20
    private val X_MARGIN = 22f
    private val WEEKLY_BOTTOM_MARGIN = 16f

    /**
     * Joins day index - 1 and day index with a bar when both are goal-reached CircleShapes. This
     * relies on dotShapes[index] having just been replaced by addStepShape. If goalReachedShape is
     * not SHAPE_CIRCLE, no bar is ever added.
     */
    private fun addRectangleShape(index: Int, rightOne: Shape) {
        if (index < 1) return
        val leftOne = dotShapes[index-1]
        val addedRightOne = dotShapes[index]
        val isLeftReached = (leftOne is CircleShape && leftOne.color == goalReachedColor)
        val isRightReached = (addedRightOne is CircleShape && addedRightOne.color == goalReachedColor)
        val hasReachedRange = isLeftReached && isRightReached
        // Comparing x in the drawing direction keeps bars within a row. The first cell of a new
        // row jumps back to the start edge, so the comparison fails across a row break.
        val isValid = if (isRtl(context)) {
            leftOne.pivotX > addedRightOne.pivotX
        } else {
            leftOne.pivotX < addedRightOne.pivotX
        }
        // Skips when getMonthOneDayWeek, given index - 1 as the day of month, returns 5 (Saturday
        // in its Monday = 0 scheme).
        val isValidDayOfWeek = (getMonthOneDayWeek(index-1) != 5)
        if (hasReachedRange && isValid && isValidDayOfWeek) {
            // 连接相邻两个达标圆点的矩形
            val rectangle = Rectangle(leftOne.pivotX, leftOne.pivotY - circleRadius * fixRadio, addedRightOne.pivotX, leftOne.pivotY + circleRadius * fixRadio,  rightOne.pivotX, rightOne.pivotY, goalReachedColor)
            this.rectangles.add(rectangle)
        }
    }

    /**
     * Replaces the placeholder at stepIndex with the requested style and keeps its grid position.
     * Unknown codes, including SHAPE_RECTANGLE, fall back to a Dot.
     */
    private fun addStepShape(stepIndex: Int, rightOne: Shape, shape: Int, color: Int) {
        val newShape = when (shape) {
            SHAPE_DOT -> {
                Dot(rightOne.pivotX, rightOne.pivotY, color)
            }

            SHAPE_RING -> {
                RingShape(rightOne.pivotX, rightOne.pivotY, color)
            }

            SHAPE_CIRCLE -> {
                CircleShape(rightOne.pivotX, rightOne.pivotY, color)
            }

            else -> {
                Dot(rightOne.pivotX, rightOne.pivotY, color)
            }
        }
        dotShapes[stepIndex] = newShape
    }

    /**
     * Draws in list order, so rectangles appended last paint over the circles. The style is reset
     * to FILL for each shape because a RingShape switches the shared paint to STROKE.
     */
    private fun drawStepShape(canvas: Canvas) {
        for (shape in dotShapes) {
            shapePaint.color = shape.color
            shapePaint.style = Paint.Style.FILL
            when (shape) {
                is Dot -> {
                    canvas.drawCircle(shape.pivotX, shape.pivotY, (dotRadius * fixRadio), shapePaint)
                }
                is CircleShape -> {
                    canvas.drawCircle(shape.pivotX, shape.pivotY, (circleRadius * fixRadio), shapePaint)
                }
                is Rectangle -> {
                    canvas.drawRect(shape.left, shape.top, shape.right, shape.bottom, shapePaint)
                }
                is RingShape -> {
                    shapePaint.style = Paint.Style.STROKE
                    canvas.drawCircle(shape.pivotX, shape.pivotY, (circleRadius * fixRadio), shapePaint)
                }
                else -> {}
            }
        }
    }

    /**
     * Column i is centred at (i * 22 + 20) * fixRadio, minus half the text width. For example,
     * with fixRadio 1 and i = 2 the centre is 64. The baseline sits 16 * fixRadio above the
     * bottom. In RTL the order comes from the array that setWeeklyStr reversed, not from mirrored
     * positions.
     */
    private fun drawWeeklyStr(canvas: Canvas) {
        weeklyDesPaint.color = weeklyDesColor
        for (i in 0..6) {
            val index = i
            val offsetWidth = weeklyDesPaint.measureText(weeklySimpleHead[index])
            val posX = ((i * X_MARGIN + X_INITIAL_MARGIN) * fixRadio) - offsetWidth / 2
            val posY = height - WEEKLY_BOTTOM_MARGIN * fixRadio
            canvas.drawText(weeklySimpleHead[index], posX, posY, weeklyDesPaint)
        }
    }

    /**
     * Returns the zero-based day of month of the first record, in the default time zone; a record
     * on the 3rd gives 2. Returns -1 for a null or empty list, and the caller treats -1 as nothing
     * to draw.
     */
    private fun findFirstDayIndex(dataList: List<PedometerStepsInfo>?): Int {
        if (dataList.isNullOrEmpty()) {
            return -1
        }
        // 将时间戳转换为Date对象
        val firstItem = dataList[0]
        val dateMillis = firstItem.date
        val date = Date(dateMillis)

        // 将Date对象转换为Calendar对象
        val calendar = Calendar.getInstance().apply {
            time = date
        }

        // 获取月份的第几天, 从0开始
        val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH) - 1
        return dayOfMonth
    }

    /**
     * 0-6，0 = 周一，6 = 周日
     */
    private fun getMonthOneDayWeek(day: Int): Int {
        // This works on the current month and year. DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday),
        // so subtracting 2 maps Monday to 0, and Sunday's -1 becomes 6.
        val calendar = Calendar.getInstance().apply{
            set(Calendar.DAY_OF_MONTH, day)
        }
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        return if ((dayOfWeek - 2) < 0) 6 else (dayOfWeek - 2)
    }

    /**
     * Builds one not-reached Dot per day of the current month, taken from LocalDate.now rather
     * than the data. Cells run from i = weekday of the 1st to that value plus the month length
     * minus 1, so dotShapes[d - 1] is day d.
     */
    private fun initMonthShape() {
        dotShapes.clear()
        val monthDate = java.time.LocalDate.now()
        var monthDays = monthDate.lengthOfMonth()
        var dayOfWeek = 0
        var weekHeight = 0
        var firstDay = true
        dayOfWeek = getMonthOneDayWeek(1)
        if (dayOfWeek == 0) {
            firstDay = true
        }
        monthDays += dayOfWeek
        for (i in dayOfWeek ..< monthDays) {
            // The column is i % 7. The row grows each time the column wraps to 0, except at the
            // very first cell. Example: if the 1st is a Wednesday (2), day 6 is i = 7, which is
            // column 0 of row 1.
            val tempDay = if (i >= 7) i % 7 else i
            if (firstDay) {
                firstDay = false
            } else if (tempDay == 0) {
                weekHeight += 1
            }
            var y = 0f    // 修正高度
            // RTL mirrors columns to x = (150 - col * 22) * fixRadio, so column 0 lands at 150 and
            // column 6 at 18 before scaling. In both directions y = (row * 22 + 22) * fixRadio.
            val x = if (isRtl(context)) {
                y = weekHeight * X_MARGIN
                (-tempDay * X_MARGIN + 150) * fixRadio
            } else {
                y = weekHeight * X_MARGIN
                (tempDay * X_MARGIN + X_INITIAL_MARGIN) * fixRadio
            }
            val shape = Dot(x,(y + X_MARGIN) * fixRadio, goalNotReachedColor)
            dotShapes.add(shape)
        }
    }

    private fun maybeUpdateShapes(list: List<PedometerStepsInfo>) {
        try {
            // List equality compares elements, and PedometerStepsInfo is a data class, so an equal
            // list with new instances does not trigger a rebuild.
            val beChange =  !(lastItemInfos.isNullOrEmpty() || (lastItemInfos?.size == list.size && lastItemInfos == list))
            if (lastItemInfos.isNullOrEmpty() || beChange) {
                lastItemInfos = list
                initMonthShape()
                updateStepsMonthShape()
                invalidate()
            }
        } catch (e: Exception) {
            Log.e(TAG, "PedometerCalendarView onDataChanged parse json failure~")
        }
    }

    /**
     * Needs at least seven entries. A null entry keeps the default letter for its column, and RTL
     * reverses the array so that drawWeeklyStr can still draw left to right.
     */
    private fun setWeeklyStr(tempArray: Array<out String?>?) {
        if (tempArray.isNullOrEmpty() || tempArray.size < 7) {
            Log.e(TAG, "setWeeklyStr si error, weeklyStr is $tempArray")
            return
        }
        var maxLengthString = ""
        tempArray.forEachIndexed { index, str ->
            if (str != null) {
                if (str.length > maxLengthString.length) {
                    maxLengthString = str
                }
                weeklySimpleHead[index] = str
            }
        }
        if (isRtl(context)) {
            weeklySimpleHead.reverse()
        }
    }

    /**
     * Record i is drawn on dotShapes[i], the cell of day i + 1. Records beyond the month's cell
     * count are ignored.
     */
    private fun updateStepsMonthShape() {
        val dayIndex = findFirstDayIndex(lastItemInfos)
        if (dayIndex == -1 || dotShapes.isEmpty()) {
            return
        }
        rectangles.clear()
        lastItemInfos?.forEachIndexed { index, infos ->
            if (index < dotShapes.size && index >= 0) {
                val stepIndex = index
                val rightOne = dotShapes[stepIndex]
                // A target of 0 or less always counts as reached.
                val isReached = infos.steps >= infos.target
                // The last record always takes the current-day style, whatever its steps.
                if (index == lastItemInfos!!.size - 1) {
                    addStepShape(stepIndex, rightOne, currentDayShape, currentDayColor)
                } else {
                    if (isReached) {
                        addStepShape(stepIndex, rightOne, goalReachedShape, goalReachedColor)
                        addRectangleShape(index, rightOne)
                    } else {
                        addStepShape(stepIndex, rightOne, goalNotReachedShape, goalNotReachedColor)
                    }
                }
            }
        }
        dotShapes.addAll(rectangles)
    }

    fun onDataChanged(monthStepsList: List<PedometerStepsInfo>) {
        maybeUpdateShapes(monthStepsList)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawStepShape(canvas)
        drawWeeklyStr(canvas)
    }

    /**
     * Does not rebuild or invalidate, so existing shape positions keep the old ratio until the
     * next data change.
     */
    fun setFixRatio(ratio : Float) {
        fixRadio = ratio
        weeklyDesPaint.textSize = weeklyDesTextSize * fixRadio
    }

    companion object {
        const val SHAPE_DOT = 1
        const val SHAPE_RING = 2
        const val SHAPE_CIRCLE = 3
        const val SHAPE_RECTANGLE = 4

        const val KEY_MONTH_STEPS_LIST = "month_steps_list"
        private const val TAG = "PedometerCalendarView"
        private const val RECTANGLES_LIMIT = 5
    }
}
