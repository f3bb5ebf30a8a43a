/*
 * Changes two FloatingHeaderView behaviours: the search bar's bottom padding becomes this view's
 * top padding, and insets reach only the PredictionRowView fixed row, if one exists.
 */
package com.taltato.launcher.allapps.search

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import com.android.launcher3.allapps.FloatingHeaderView
import com.android.launcher3.appprediction.PredictionRowView

class NTFloatingHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FloatingHeaderView(context, attrs) {

    override fun getSearchBarBottomPadding(): Int {
        return this.paddingTop
    }

    override fun setInsets(rect: Rect?) {
        findFixedRowByType(PredictionRowView::class.java)?.setInsets(rect)
    }
}
