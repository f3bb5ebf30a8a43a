package animation

import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout
import com.taltato.launcher.views.NTBubbleTextView
import launcher.search.transition.SearchPendingAnimation

/**
 * Animates the suggested apps' height (and the second row's fade) as the search opens or closes:
 * the view measures itself to [getMeasureHeight] and clips its outline at [getCurrentBottom].
 */
class SuggestAnimController(private val view: View, private val animContext: SuggestAnimContext) {

    private var fullHeight = 0
    private var currentHeight = 0
    private var animateHome = false

    /** A new suggestion of this height; from home it starts collapsed to its first row. */
    fun prepare(animateHome: Boolean, suggestionsVisible: Boolean, height: Float) {
        this.animateHome = animateHome
        fullHeight = height.toInt()
        currentHeight = if (animateHome && suggestionsVisible) animContext.collapsedHeight(fullHeight, 2) else fullHeight
    }

    fun getMeasureHeight(): Int = currentHeight

    fun getCurrentBottom(): Int = view.top + currentHeight

    /** Adds the growth (enter) or shrink (exit) of the rows to the search transition. */
    fun buildAnimation(
        enter: Boolean,
        animation: SearchPendingAnimation,
        firstRow: List<NTBubbleTextView>?,
        secondRow: FrameLayout?,
    ) {
        if (!animateHome) return
        val collapsed = animContext.collapsedHeight(fullHeight, if (secondRow != null) 2 else 1)
        val from = if (enter) collapsed else fullHeight
        val to = if (enter) fullHeight else collapsed
        animation.add(ValueAnimator.ofInt(from, to).apply {
            addUpdateListener {
                setHeight(it.animatedValue as Int)
                val fraction = if (enter) it.animatedFraction else 1f - it.animatedFraction
                secondRow?.alpha = fraction
                firstRow?.forEach { icon -> icon.setTextAlpha(fraction) }
            }
        })
    }

    fun snapToEnd() {
        setHeight(fullHeight)
    }

    private fun setHeight(height: Int) {
        currentHeight = height
        view.invalidateOutline()
        view.requestLayout()
    }
}
