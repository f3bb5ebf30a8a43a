/*
 * Draws a LinearLayout as a raised card with rounded corners in the theme's popup color. The init
 * block builds a GradientDrawable background and an outline provider that share one corner radius,
 * and turns on clipping to the outline. onMeasure refreshes the shared bounds rect that the
 * provider reads, then invalidates the outline so the clip follows the measured size.
 */
package com.taltato.launcher.notification

import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import com.android.launcher3.R
import com.android.launcher3.util.Themes

@StabilityInferred(parameters = 0)
class NotificationMainLockedView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Reused rect read by the outline provider; it stays empty until the first measure, so the
     * outline has zero size before then.
     */
    private val bounds = Rect()

    init {
        val radius = resources.getDimension(R.dimen.popup_notification_container_corner_radius)
        background = GradientDrawable().apply {
            setColor(Themes.getAttrColor(context, R.attr.popupColorPrimary))
            cornerRadius = radius
        }
        elevation = resources.getDimensionPixelSize(R.dimen.deep_shortcuts_elevation).toFloat()
        // Clipping keeps children inside the rounded corners, matching the background's shape.
        clipToOutline = true

        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(bounds, radius)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Keep the rounded outline in step with the current size.
        bounds[0, 0, measuredWidth] = measuredHeight
        // Without this the provider is not asked again and the outline keeps its old bounds.
        invalidateOutline()
    }
}
