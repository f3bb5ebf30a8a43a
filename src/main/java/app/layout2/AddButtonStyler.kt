/*
 * Styles a widget-picker add button, treating it as disabled when the caller marks it unavailable
 * or when the layout is locked for this context.
 */
package app.layout2

import android.content.res.ColorStateList
import android.widget.Button
import layoutlock.DebugAssert
import com.android.launcher3.R
import com.android.launcher3.util.Themes

/**
 * Passes false, so only the layout lock can disable the button here.
 */
internal fun Button.applyDefaultAddButtonStyle() {
    applyAddButtonStyle(false)
}

internal fun Button.applyAddButtonStyle(unavailable: Boolean = false) {
    val disabled = unavailable || DebugAssert.isLayoutLocked(context)
    val textColor = if (disabled) {
        Themes.getAttrColor(context, R.attr.widgetPickerAddButtonDisabledTextColor)
    } else {
        Themes.getAttrColor(context, R.attr.widgetPickerAddButtonTextColor)

    }
    // Text colour, icon tint and background all follow the one disabled flag, so the three never
    // disagree.
    setTextColor(textColor)
    compoundDrawableTintList = ColorStateList.valueOf(textColor)
    setBackgroundResource(
        if (disabled) R.drawable.widget_cell_add_button_disabled_background
        else R.drawable.widget_cell_add_button_background
    )
}
