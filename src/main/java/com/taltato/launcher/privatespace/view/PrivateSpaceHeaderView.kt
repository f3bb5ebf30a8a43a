/*
 * Draws a private-space header whose background fades in as the scroll offset grows, and whose
 * button opens private-space settings. dispatchDraw paints the background behind the children,
 * clipped to a rectangle with rounded top corners. updateOffset sets the paint alpha and
 * invalidates, so the next draw uses it. The paint starts fully transparent.
 */
package com.taltato.launcher.privatespace.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageButton
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import app.events.PrivateSpaceTracker
import app.layout2.drawRect
import com.android.launcher3.Insettable
import com.android.launcher3.R
import com.android.launcher3.Utilities
import launcher.extras.SearchActions

@StabilityInferred(parameters = 0)
class PrivateSpaceHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), Insettable {

    private val headerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Offset at which the header becomes fully opaque.
     */
    private var headerThreshold: Float = context.resources.getDimension(
        R.dimen.dynamic_grid_cell_border_spacing
    )
    private var headerColor = context.getColor(R.color.nt_private_apps_header_bg_color)

    private var currentHeaderPaintAlpha = -1
    private var backgroundRadius: Float =
        resources.getDimension(R.dimen.nt_all_apps_list_background_radius)

    private lateinit var btnSettings: ImageButton

    init {
        headerPaint.alpha = 0
    }

    override fun dispatchDraw(canvas: Canvas) {
        drawBackground(canvas)
        super.dispatchDraw(canvas)
    }

    private fun drawBackground(canvas: Canvas) {
        val clipPath = Path()
        val rect = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        // The radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top corners are rounded.
        clipPath.addRoundRect(
            rect, floatArrayOf(
                backgroundRadius, backgroundRadius,
                backgroundRadius, backgroundRadius,
                0f, 0f, 0f, 0f
            ), Path.Direction.CW
        )
        // Restoring to this count keeps the clip off the children that super.dispatchDraw draws
        // next.
        val checkpoint: Int = canvas.save()
        canvas.clipPath(clipPath)
        canvas.drawRect(0, 0, canvas.width, canvas.height, headerPaint)
        canvas.restoreToCount(checkpoint)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        btnSettings = requireViewById(R.id.btn_ps_settings)
        btnSettings.setOnClickListener {
            SearchActions.openPrivateSpaceSettings(context)
            PrivateSpaceTracker.logSettings()
        }
    }

    override fun setInsets(insets: Rect) {
        val lp = layoutParams as MarginLayoutParams
        lp.topMargin = insets.top
        layoutParams = lp
    }

    fun updateOffset(offset: Int) {
        // The offset is divided by the threshold, clamped to 0..1, scaled by 255 and truncated.
        // Half the threshold gives 127, zero or less gives 0, and anything at or past the
        // threshold gives 255.
        val newAlpha = (255 * Utilities.boundToRange(
            offset / headerThreshold,
            0f, 1f
        )
            ).toInt()

        if (currentHeaderPaintAlpha != newAlpha) {
            // Setting color also overwrites alpha, so the alpha must be set after it.
            headerPaint.color = headerColor
            headerPaint.alpha = newAlpha
            invalidate()
        }
    }
}
