/*
 * Draws a 1.5px circular outline just inside the view's bounds, on top of the image. In night mode
 * the ring uses a theme colour; otherwise its colour is 0, which is fully transparent, so no ring
 * shows.
 */
package com.taltato.launcher.shortcuts

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView

import androidx.compose.runtime.internal.StabilityInferred

import com.android.launcher3.R

@SuppressLint("AppCompatCustomView")
@StabilityInferred(parameters = 1)
class NTSmallShortCutImageView @JvmOverloads constructor(
	context: Context, attributeSet: AttributeSet? = null
) : ImageView(context, attributeSet) {
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The radius comes from the width only. It is inset by 0.75, half the stroke, so the ring
        // stays inside the bounds: for example, width 40 gives a drawn radius of 19.25.
        val radius = (width / 2f)
        val nightMode = (resources.configuration.uiMode
            and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.color = if (nightMode) context.getColor(R.color.nt_all_apps_content_background_color) else 0
        paint.strokeWidth = 1.5f
        canvas.drawCircle(width / 2f, height / 2f, radius - 0.75f, paint)
    }
}
