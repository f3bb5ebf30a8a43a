package app.layout2

import com.android.launcher3.PagedView
import com.android.launcher3.Utilities

/**
 * Sets the page spacing to 8dp.
 */
fun PagedView<*>.setDefaultPageSpacing() {
    // The 8dp spacing is converted to pixels for the current density.
    this.setPageSpacing(Utilities.dpToPx(8F))
}
