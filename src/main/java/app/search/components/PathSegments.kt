/*
 * Bundles start and end paths with path-data strings split into static parts and unmorphed and
 * morphed pinch variants.
 */
package app.search.components

import androidx.compose.ui.graphics.Path

data class PathSegments(
    val startPath: Path,
    val endPath: Path,
    val staticBeginning: String,
    val unmorphedPinch: String,
    val morphedPinch: String,
    val staticMiddle: String,
    val unmorphedBottomPinch: String,
    val morphedBottomPinch: String,
    val staticEnd: String
)
