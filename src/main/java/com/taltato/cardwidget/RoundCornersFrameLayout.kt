/*
 * Clips a FrameLayout's drawing to a rounded rectangle that matches its current bounds. The radius
 * is read once from the cornersRadius XML attribute, or set later through setCornersRadius. Each
 * onDraw hands its canvas to clipRoundPath, so the clip is rebuilt at the view's current size on
 * every draw pass.
 */
package com.taltato.cardwidget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import animattr.AttributeResolver

class RoundCornersFrameLayout @JvmOverloads constructor(
    context: Context, val attrs: AttributeSet, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var roundRadius: Float? = null
    private var roundCanvas: Canvas? = null

    init {
        // ViewGroups skip onDraw by default, and without this call the clip would never be
        // applied.
        setWillNotDraw(false)
        // Maps the attribute id resolved by name to the declared styleable attribute
        val attributeMap = mapOf(
            AttributeResolver.getAttrId(context, "cornersRadius") to R.attr.cornersRadius
        )
        for ((key, value) in AttributeResolver.getAttributeIndexMap(attrs, attributeMap)) {
            when (key) {
                R.attr.cornersRadius -> {
                    roundRadius = AttributeResolver
                        .getFloatAttribute(context, this.attrs, value, -1f)
                }
            }
        }
    }

    /**
     * Returns false and clips nothing while no radius is known or no draw has happened yet. For
     * example, a 200x100 view with radius 16 is clipped to 0,0,200,100 with 16-pixel corners.
     */
    private fun clipRoundPath(radius: Float?): Boolean {
        if (radius == null || roundCanvas == null) {
            return false
        }

        val path = Path()
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        roundCanvas!!.clipPath(path)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        roundCanvas = canvas
        clipRoundPath(roundRadius)
    }

    fun setCornersRadius(radius: Float) {
        // Negative radii are ignored, while zero is accepted and gives square corners.
        if (radius < 0) return
        roundRadius = radius
        invalidate()
    }
}
