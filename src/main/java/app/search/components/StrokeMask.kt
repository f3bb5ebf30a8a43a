/*
 * Bundles a mask path with its bounds and horizontal extremes.
 */
package app.search.components

import android.graphics.RectF
import androidx.compose.ui.graphics.Path

private data class StrokeMask(
    val composeMaskPath: Path,
    val pathBounds: RectF,
    val leftmostX: Float,
    val rightmostX: Float,
)
