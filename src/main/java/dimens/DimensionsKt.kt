/*
 * Converts a density-independent length to pixels; the Context and Resources overloads only reach
 * down to DisplayMetrics, where TypedValue.applyDimension multiplies by the density.
 */
package dimens

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue

// Device density

internal fun Number.dpToPxForContext(context: Context): Float {
    return this.dpToPxForResources(context.resources)
}

internal fun Number.dpToPxForResources(resources: Resources): Float {
    return this.dpToPxForMetrics(resources.displayMetrics)
}

internal fun Number.dpToPxForMetrics(displayMetrics: DisplayMetrics): Float {
    // At density 2.0, 16 dp gives 32.0.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), displayMetrics
    )
}
