/*
 * Reads launcher resources: the two float properties resolve references and return the stored
 * value through TypedValue.float instead of converting a dimension to pixels.
 */
package app.layout2

import android.content.res.Resources
import android.util.TypedValue
import com.android.launcher3.R

val Resources.iconScale: Float
    get() {
        val scale = TypedValue()
        getValue(R.dimen.nt_icon_scale, scale, true)
        return scale.float
    }

val Resources.maxFullSheetRows: Float
    get() {
        val value = TypedValue()
        getValue(R.dimen.max_full_sheet_rows, value, true)
        return value.float
    }

val Resources.isHighDensityDpiDefault: Boolean; get() = getBoolean(R.bool.nt_density_dpi_greater_default)
