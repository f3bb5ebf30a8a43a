/*
 * Paints a translucent header behind its child views that fades in as the hidden-apps list
 * scrolls, and forwards taps on its edit button to a listener set from outside. setScrollOffset
 * sets the paint colour and alpha and invalidates. dispatchDraw then fills a shape with rounded
 * top corners in that paint before drawing the children.
 */
package com.taltato.launcher.hiddenapps

import app.layout2.drawRect

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton

import com.android.launcher3.Insettable
import com.android.launcher3.R
import com.android.launcher3.Utilities

class HiddenAppsHeaderView
constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), Insettable {

    companion object {
        private fun dispatchEditClick(headerView: com.taltato.launcher.hiddenapps.HiddenAppsHeaderView, view: View) {
            headerView.editButtonClickListener?.onClick(view)
        }
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var fadeDistance: Float = 0f
    private var backgroundColor: Int = 0
    private var cornerRadius: Float = 0f
    private var lastAlpha: Int = -1
    private var offset: Int = 0

    private var editButtonClickListener: OnClickListener? = null
    private lateinit var editButton: ImageButton

    init {
        fadeDistance = context.resources.getDimension(R.dimen.dynamic_grid_cell_border_spacing)
        backgroundColor = context.getColor(R.color.nt_hidden_apps_header_bg_color)
        cornerRadius = resources.getDimension(R.dimen.nt_all_apps_list_background_radius)
    }

    // Fills the background with only the top corners rounded.
    private fun drawClippedBackground(canvas: Canvas) {
        Path().apply {
            addRoundRect(
                RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()),
                floatArrayOf(
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, 0f, 0f, 0f, 0f),
                Path.Direction.CW
            )
            // Saving and restoring around the clip keeps it from also clipping the children that
            // super.dispatchDraw draws afterwards.
            val restoreCount = canvas.save()
            canvas.clipPath(this)
            canvas.drawRect(0, 0, canvas.width, canvas.height, paint)
            canvas.restoreToCount(restoreCount)
        }
    }

    // Fades the background in over the first fadeDistance pixels of scrolling.
    fun setScrollOffset(y: Int) {
        offset = y
        // Alpha rises linearly with scroll and is clamped. With fadeDistance 20 px, y 10 gives 0.5
        // × 255 = 127.5, truncated to 127. A y of 20 or more gives 255, and a negative y gives 0.
        val alpha = (Utilities.boundToRange(y / fadeDistance, 0f, 1f) * 255).toInt()
        if (lastAlpha != alpha) {
            paint.color = backgroundColor
            paint.alpha = alpha
            invalidate()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The background is drawn first so the children appear over it.
        drawClippedBackground(canvas)
        super.dispatchDraw(canvas)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        editButton = findViewById(R.id.nt_edit_btn)
        // The listener field is read when the tap happens, so a listener set after inflation still
        // receives the click; with no listener set, the tap is ignored.
        editButton.setOnClickListener { dispatchEditClick(this, it) }
    }

    fun setEditBtnClickListener(listener: OnClickListener) {
        editButtonClickListener = listener
    }

    override fun setInsets(insets: Rect?) {
        insets?.let {
            (layoutParams as ViewGroup.MarginLayoutParams).topMargin = it.top
            layoutParams = layoutParams
        }
    }
}
