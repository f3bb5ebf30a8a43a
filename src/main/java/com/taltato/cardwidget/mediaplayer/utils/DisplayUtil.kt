/*
 * Adjusts a view's padding, size and margins in place, letting callers pass only the values they
 * want changed.
 */
package com.taltato.cardwidget.mediaplayer.utils

import android.view.View
import android.view.ViewGroup

object DisplayUtil {

    private const val TAG = "DisplayUtil"

    /**
     * Keys accepted by setViewMargin to choose which margin to set; start and end follow layout
     * direction, while left and right do not.
     */
    const val MARGIN_START = "layout_marginStart"
    const val MARGIN_END = "layout_marginEnd"
    const val MARGIN_TOP = "layout_marginTop"
    const val MARGIN_BOTTOM = "layout_marginBottom"
    const val MARGIN_LEFT = "layout_marginLeft"
    const val MARGIN_RIGHT = "layout_marginRight"

    /**
     * A null side keeps the view's current padding on that side.
     */
    fun setViewPadding(view: View, left: Int?, top: Int?, right: Int?, bottom: Int?) {
        view.setPadding(
            left ?: view.paddingLeft,
            top ?: view.paddingTop,
            right ?: view.paddingRight,
            bottom ?: view.paddingBottom
        )
    }


    fun setViewSize(view: View, width: Int?, height: Int?) {
        val layParam = view.layoutParams
        // When the view has no layout params nothing changes; assigning layoutParams back is what
        // makes the view request a new layout.
        layParam?.let {
            width?.let { wi ->
                it.width = wi
            }
            height?.let { he ->
                it.height = he
            }
            view.layoutParams = it
        }

    }

    fun setViewMargin(view: View, key: String, margin: Int) {
        val pamLayout = view.layoutParams
        // Views whose params carry no margins are ignored; an unrecognised key changes no margin,
        // but the params are still assigned back.
        if (pamLayout is ViewGroup.MarginLayoutParams) {
            when (key) {
                MARGIN_START -> pamLayout.marginStart = margin
                MARGIN_END -> pamLayout.marginEnd = margin
                MARGIN_TOP -> pamLayout.topMargin = margin
                MARGIN_BOTTOM -> pamLayout.bottomMargin = margin
                MARGIN_LEFT -> pamLayout.leftMargin = margin
                MARGIN_RIGHT -> pamLayout.rightMargin = margin
            }
            view.layoutParams = pamLayout
        }
    }

}
