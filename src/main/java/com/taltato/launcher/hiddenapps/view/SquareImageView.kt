/*
 * Image view that measures normally, then forces its height to equal its measured width, so any
 * height constraint from the parent is overridden.
 */
package com.taltato.launcher.hiddenapps.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class SquareImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attributeSet, defStyle) {

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val mWidth = measuredWidth

        setMeasuredDimension(mWidth, mWidth)
    }
}
