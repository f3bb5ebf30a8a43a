/*
 * A FrameLayout that paints a rounded frame over its children after drawing them. The frame is the
 * band between an outer rectangle with all corners rounded and an inner rectangle inset by
 * strokeWidth. Only the inner rectangle's bottom corners are rounded, so the band is filled solid
 * across its top corners.
 */
package com.taltato.launcher.widgets.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.android.launcher3.R

class ClipCardView@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val roundRadius = resources.getDimension(R.dimen.widget_group_radius2)
    private val strokeWidth = resources.getDimension(R.dimen.widget_group_stroke_width)
    val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.nt_widget_full_sheet_nt_card_view_bg_color)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Saving and then restoring to this count keeps the canvas state balanced around the
        // custom drawing.
        val save = canvas.save()
        super.dispatchDraw(canvas)
        val outerRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val outerRadii = floatArrayOf(roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius)
        val innerRect = RectF(
            outerRect.left + strokeWidth,
            outerRect.top + strokeWidth,
            outerRect.right - strokeWidth,
            outerRect.bottom - strokeWidth
        )
        // Radii are x/y pairs in the order top-left, top-right, bottom-right, bottom-left. The
        // four leading zeros make the inner top corners square.
        val innerRadii = floatArrayOf(0f, 0f, 0f, 0f, roundRadius, roundRadius, roundRadius, roundRadius)
        // The frame is drawn after super.dispatchDraw, so it lies on top of the children.
        canvas.drawDoubleRoundRect(outerRect, outerRadii, innerRect, innerRadii, paint)
        canvas.restoreToCount(save)
    }
}
