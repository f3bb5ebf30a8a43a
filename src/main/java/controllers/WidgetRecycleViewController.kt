package controllers

import android.animation.ObjectAnimator
import android.view.View
import com.taltato.launcher.widgets.view.NtWidgetsFullSheet

/**
 * Plays the widget picker's search transition on its card grids: the shown grid fades out as
 * search starts and back in as it ends.
 */
class WidgetRecycleViewController(private val sheet: NtWidgetsFullSheet) {

    private var animator: ObjectAnimator? = null

    fun animateSearchTransition(isSearch: Boolean, duration: Long) {
        val list = sheet.ntPrimaryRecycleView
        animator?.cancel()
        animator = ObjectAnimator.ofFloat(list, View.ALPHA, list.alpha, if (isSearch) 0f else 1f).apply {
            this.duration = duration
            interpolator = NtWidgetsFullSheet.getOpenInterpolator()
            start()
        }
    }
}
