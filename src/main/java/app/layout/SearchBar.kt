/*
 * Maps a SearchBarType to its hotseat layout, pixel height and numeric type code. GOOGLE_BAR gets
 * the dock search bar resources and code 1; other types get the universal ones and code 2.
 */
package app.layout

import android.content.res.Resources
import com.android.launcher3.R

internal fun getSearchBarHeight(style: SearchBarType, res: Resources): Int {
    return if (style == SearchBarType.GOOGLE_BAR) {
        res.getDimensionPixelSize(R.dimen.dock_search_bar_height)
    } else {
        res.getDimensionPixelSize(R.dimen.nt_universal_search_bar_height)
    }
}

internal fun getSearchBarType(style: SearchBarType): Int {
    return if (style == SearchBarType.GOOGLE_BAR) 1 else 2
}

internal fun getSearchBarLayoutId(style: SearchBarType): Int? {
    return when (style) {
        // Only this function gives NO_BAR its own result. Height and type code treat NO_BAR like
        // the universal bar.
        SearchBarType.NO_BAR -> null
        SearchBarType.GOOGLE_BAR -> R.layout.nt_google_search_bar_in_hotseat
        else -> R.layout.nt_universal_search_bar_in_hotseat
    }
}
