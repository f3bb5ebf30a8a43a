/*
 * Draws progress as a grid of filled circles in which each column is filled when its right edge,
 * as a fraction of the columns, is within progress / maxProgress. The init block reads counts,
 * progress and colors from attributes. onMeasure keeps the grid's cells square, and onSizeChanged
 * computes every dot's center, radius and Paint into circleDataList, which onDraw only replays.
 * Paints are created lazily and cached. setProgress rebuilds the list by calling onSizeChanged
 * directly with the current size.
 */
package com.taltato.cardwidget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.ArrayMap
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import animattr.AttributeResolver
import kotlin.math.min

/**
 * Shows a progress as a grid of dots, [rawCount] rows by [columnCount] columns.
 */
class PointsProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * One precomputed dot: its center and radius in pixels and the Paint chosen for it.
     */
    data class CircleData(val x: Float, val y: Float, val radius: Float, val paint: Paint)

    companion object {
        private const val DEFAULT_RAW_COUNT = 3
        private const val DEFAULT_COLUMN_COUNT = 20
        private const val DEFAULT_MAX_PROGRESS = 100
        private const val DEFAULT_CIRCLE_DIAMETER = 7
        private const val DEFAULT_TRACK_COLOR = "#C5C7C9"
        private const val DEFAULT_PROGRESS_COLOR = "#191C1E"

        private const val TAG = "PointsProgressView"
    }

    private var circleCountSize: Int? = 0
    /**
     * Stays 0 unless set by an attribute entry or a setter; with 0 rows or columns the loops in
     * onSizeChanged build no dots.
     */
    private var rawCount = 0
    private var columnCount = 0
    private var progress = 0
    private var maxProgress = 100
    private var trackColor: Int? = null
    private var progressColor: Int? = null
    /**
     * Flat pairs of (threshold percent 0–100, color int), read by initPaintMap.
     */
    private var progressPercentageColor: IntArray? = null

    private var progressPaint: Paint? = null
    private var trackPaint: Paint? = null
    /**
     * Maps a threshold percent to its Paint. Key 0 always holds the general progress paint, so
     * every filled column finds a match.
     */
    private var paintMap: ArrayMap<Int, Paint>? = null
    /**
     * Null until the first size change, so nothing is drawn before layout.
     */
    private var circleDataList: ArrayList<CircleData>? = null

    init {
        val helper = AttributeResolver
        // Maps each attribute id, resolved by name through AttributeResolver, to the matching
        // R.attr constant.
        val map = mapOf(
            helper.getAttrResourceId(
                context,
                "rawCount"
            ) to R.attr.rawCount,
            helper.getAttrResourceId(
                context,
                "columnCount"
            ) to R.attr.columnCount,
            helper.getAttrResourceId(
                context,
                "progress"
            ) to R.attr.progress,
            helper.getAttrResourceId(
                context,
                "maxProgress"
            ) to R.attr.maxProgress,
            helper.getAttrResourceId(
                context,
                "trackColor"
            ) to R.attr.trackColor,
            helper.getAttrResourceId(
                context,
                "progressColor"
            ) to R.attr.progressColor
        )
        // Only fields with an entry here are assigned, so the DEFAULT_ constants apply only inside
        // these branches; otherwise rawCount and columnCount keep 0.
        helper.getAttributeIndexMap(attrs, map).forEach { (k, attrId) ->
            when (k) {
                R.attr.rawCount ->
                    rawCount = attrs?.let {
                        helper.getIntegerAttribute(
                            context,
                            it,
                            attrId,
                            DEFAULT_RAW_COUNT
                        )
                    } ?: DEFAULT_RAW_COUNT

                R.attr.columnCount ->
                    columnCount = attrs?.let {
                        helper.getIntegerAttribute(
                            context,
                            it,
                            attrId,
                            DEFAULT_COLUMN_COUNT
                        )
                    } ?: DEFAULT_COLUMN_COUNT

                R.attr.progress -> progress =
                    attrs?.let { helper.getIntegerAttribute(context, it, attrId, 0) } ?: 0

                R.attr.maxProgress -> maxProgress =
                    attrs?.let {
                        helper.getIntegerAttribute(
                            context,
                            it,
                            attrId,
                            DEFAULT_MAX_PROGRESS
                        )
                    } ?: DEFAULT_MAX_PROGRESS

                // May stay null; obtainTrackPaintColor then falls back to DEFAULT_TRACK_COLOR.
                R.attr.trackColor -> trackColor =
                    attrs?.let { helper.getColorAttribute(context, it, attrId) }

                R.attr.progressColor -> progressColor =
                    attrs?.let { helper.getColorAttribute(context, it, attrId) }
            }
        }
    }

    private fun dp2px(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 140 dp at density 2.625
        // gives 367.5 + 0.5 = 368.
        return (dp * density + 0.5f).toInt()
    }

    private fun initPaintMap() {
        progressPercentageColor?.let {
            paintMap = ArrayMap<Int, Paint>().apply {
                put(0, obtainProgressPaint())
                // A trailing unpaired value is ignored. A repeated percent replaces the earlier
                // Paint, so the last color for that threshold wins.
                for (i in 0 until it.size / 2) {
                    val k = it[2 * i]
                    val v = it[2 * i + 1]
                    put(k, Paint())
                    get(k)?.color = v
                }
            }
        } ?: run {
            paintMap = ArrayMap<Int, Paint>(1).apply {
                put(0, obtainProgressPaint())
            }
        }
    }

    private fun obtainColor(@ColorRes colorRes: Int): Int {
        return context.getColor(colorRes)
    }

    private fun obtainCurrentPercentage(): Float {
        // Capped at 1, e.g. 45/100 gives 0.45 and 150/100 gives 1.
        return if (progress >= maxProgress) {
            1f
        } else {
            progress * 1.0f / maxProgress
        }
    }

    private fun obtainPaintByPercentage(columnPercentage: Float, currentPercentage: Float): Paint {
        // Example: 20 columns, progress 0.6, thresholds 0, 50, 80. Column 11 gives 0.55, which is
        // filled, and the highest key below it is 50. Column 10 gives 0.5, which is not strictly
        // above 0.5, so it falls to key 0 and the progress paint.
        if (columnPercentage <= currentPercentage) {
            // Built once on the first filled dot and never rebuilt, so percentage colors set
            // afterwards are not picked up.
            if (paintMap == null) {
                initPaintMap()
            }

            // Highest threshold that the column percentage has passed
            val key = paintMap?.keys?.sorted()?.last { d ->
                columnPercentage > d / 100f
            }
            return key?.let { paintMap?.get(it) } ?: obtainProgressPaint()
        }

        return obtainTrackPaintPaint()
    }

    private fun obtainProgressPaint(): Paint {
        // The color is read only when the Paint is created, so a later setProgressColor leaves
        // this cached paint unchanged.
        if (progressPaint == null) {
            progressPaint = Paint().apply {
                color = obtainProgressPaintColor()
            }
        }
        return progressPaint!!
    }

    private fun obtainProgressPaintColor(): Int {
        return progressColor ?: Color.parseColor(DEFAULT_PROGRESS_COLOR)
    }

    private fun obtainProgressPercentageByColumn(column: Int): Float {
        // The caller passes the column index plus one, so this is the column's right edge, e.g.
        // column 20 of 20 gives 1.0 and fills only at full progress.
        return column * 1.0f / columnCount
    }

    private fun obtainTrackPaintColor(): Int {
        return trackColor ?: Color.parseColor(DEFAULT_TRACK_COLOR)
    }

    private fun obtainTrackPaintPaint(): Paint {
        // Cached like the progress paint, so a later setTrackColor does not recolor it.
        if (trackPaint == null) {
            trackPaint = Paint().apply {
                color = obtainTrackPaintColor()
            }
        }
        return trackPaint!!
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Only replays the precomputed dots; all layout and color choice happens in onSizeChanged.
        circleDataList?.forEach { root ->
            canvas.drawCircle(root.x, root.y, root.radius, root.paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // Both sizes exact: keep them as given.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
        } else if (widthMode == MeasureSpec.EXACTLY) {
            // Derives height so cells stay square, e.g. width 400 with 20 columns and 3 rows gives
            // 400 / 20 × 3 = 60.
            heightSize = (widthSize * 1.0f / columnCount * rawCount).toInt()
        } else if (heightMode == MeasureSpec.EXACTLY) {
            // Same ratio in reverse, deriving width from an exact height.
            widthSize = (heightSize * 1.0f / rawCount * columnCount).toInt()
        } else if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            // Both AT_MOST: uses 7 dp per dot, e.g. 20×3 dots give 140 dp × 21 dp. Other mode
            // pairs keep the spec sizes.
            widthSize = dp2px(DEFAULT_CIRCLE_DIAMETER * columnCount)
            heightSize = dp2px(DEFAULT_CIRCLE_DIAMETER * rawCount)
        }

        setMeasuredDimension(widthSize, heightSize)
    }

    /**
     * Paints and positions are fixed here. Count or color changes made later show only after the
     * next size change; a progress change refills the dots at once.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Takes the smaller of cell width and cell height so circles fit both ways, e.g. 400×90 px
        // with 20×3 dots gives min(20, 30) = 20, radius 10. The grid is aligned to the top-left.
        val pointDimaeter = min(width / (columnCount * 1.0f), height / (rawCount * 1.0f))
        val pointRadius = pointDimaeter / 2f
        // Replaces the whole list, so dots from the previous size or count are dropped.
        circleDataList = ArrayList(rawCount * columnCount)
        circleCountSize = circleDataList?.size
        // Computed once for the whole grid. The paint depends only on the column, so every row of
        // a column looks alike.
        val currentPercentage = obtainCurrentPercentage()
        for (i in 0 until rawCount) {
            for (j in 0 until columnCount) {
                val x = pointDimaeter * j + pointRadius
                val y = pointDimaeter * i + pointRadius
                val paint = obtainPaintByPercentage(
                    obtainProgressPercentageByColumn(j + 1),
                    currentPercentage
                )
                circleDataList?.add(
                    CircleData(
                        x,
                        y,
                        pointRadius,
                        paint
                    )
                )
            }
        }

        Log.d(TAG, "width:$width, height:$height, pointDimaeter:$pointDimaeter, pointWidth:${width / (columnCount * 1.0f)}, pointHeight:${height / (rawCount * 1.0f)}, pointRadius:$pointRadius, circleDataList.size:${circleDataList?.size}, currentPercentage:$currentPercentage")
    }

    /**
     * Set the number of columns of points.
     *
     * @param columnCount
     */
    fun setColumnCount(columnCount: Int) {
        // Does not re-measure or redraw by itself; the new count is used on the next
        // onSizeChanged, including the one setProgress triggers.
        this.columnCount = columnCount
    }

    /**
     * Set the maximum progress number, typically represented by 100%.
     *
     * @param maxProgress
     */
    fun setMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
    }

    /**
     * The percentage when it reaches certain progress value, corresponding to certain color.
     *
     * @property percentage
     * @property color
     */
    fun setPercentageColor(percentage: Int, @ColorInt color: Int) {
        // Replaces any earlier pairs with this single pair.
        progressPercentageColor = IntArray(2)
        progressPercentageColor!![0] = percentage
        progressPercentageColor!![1] = color
    }

    /**
     * Set the percentage which can change the color of progress when it reaches some progress.
     * Used in pair for example, the first digit is for the progress, the second is for the color.
     *
     * @param percentageColors
     */
    fun setPercentageColors(vararg percentageColors: Int) {
        val size = percentageColors.size / 2
        // With fewer than two values the previous setting is kept; an odd trailing value is
        // dropped.
        if (size > 0) {
            progressPercentageColor = IntArray(size * 2)
            for (i in 0 until size) {
                progressPercentageColor!![2 * i] = percentageColors[2 * i]
                progressPercentageColor!![2 * i + 1] = percentageColors[2 * i + 1]
            }
        }
    }

    /**
     * Set the progress number for progress, typically 100% represents 100.
     *
     * @param progress
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        // Rebuilds the dot list for the current size, then invalidate redraws it. Before layout,
        // width and height are 0, so every dot gets radius 0.
        onSizeChanged(width, height, width, height)
        invalidate()
    }

    /**
     * Set the general color to represents the progress.
     *
     * @param color
     */
    fun setProgressColor(@ColorInt color: Int) {
        this.progressColor = color
    }

    /**
     * Set row count of points, rule of dot calculation:
     * [rawCount] * [columnCount] = count number of dots
     *
     * @param rawCount
     */
    fun setRawCount(rawCount: Int) {
        // Like setColumnCount, this takes effect on the next onSizeChanged.
        this.rawCount = rawCount
    }

    /**
     * Set color for track, the not filled part.
     *
     * @param color
     */
    fun setTrackColor(@ColorInt color: Int) {
        this.trackColor = color
    }
}
