/*
 * Builds a Compose outline from path strings, morphing two pinch segments between unmorphed and
 * morphed variants by a fixed fraction, then stretching the result to any width. interpolatedPath
 * blends the numbers of each pinch pair and splices them between the static pieces before parsing.
 * At the extremes, createOutline uses the ready-made start or end path instead. buildOutline
 * scales the path by height, keeps a left and a right slice, moves the right slice to the far edge
 * and fills the gap with a rectangle. layoutDirection and density are not used.
 */
package app.search.components

import android.graphics.Matrix
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class MorphShape(
    private val pathSegments: PathSegments,
    private val fraction: Float,
) : Shape {

    companion object {
        private val NUMBER_REGEX = Regex("-?\\d+\\.?\\d*")
        /**
         * Shared by every instance and reset by setScale on each buildOutline call.
         */
        private val scaleMatrix = Matrix()
        /**
         * Clips the path to a full-height vertical band between left and right.
         */
        private fun android.graphics.Path.intersectWithRect(
            baseSize: Size,
            left: Float,
            right: Float,
        ): android.graphics.Path {
            val clip = android.graphics.Path().apply {
                addRect(left, 0f, right, baseSize.height, android.graphics.Path.Direction.CW)
            }
            val result = android.graphics.Path()
            result.op(this, clip, android.graphics.Path.Op.INTERSECT)
            return result
        }
    }

    private fun interpolatedPath(fraction: Float): Path {
        val pinch = interpolatePathStrings(
            pathSegments.unmorphedPinch,
            pathSegments.morphedPinch,
            fraction,
        )
        val bottomPinch = interpolatePathStrings(
            pathSegments.unmorphedBottomPinch,
            pathSegments.morphedBottomPinch,
            fraction,
        )
        val fullPathString = buildString {
            append(pathSegments.staticBeginning)
            append(pinch)
            append(pathSegments.staticMiddle)
            append(bottomPinch)
            append(pathSegments.staticEnd)
        }
        return PathParser().parsePathString(fullPathString).toPath()
    }

    private fun buildOutline(sourcePath: Path, size: Size): Outline {
        val scale = size.height / 56f
        scaleMatrix.setScale(scale, scale)
        // The copy lets transform scale the path without altering the source; any non-Android path
        // throws.
        val scaledPath = (sourcePath as? AndroidPath)?.internalPath?.let { android.graphics.Path(it) }
            ?: throw UnsupportedOperationException("Unable to obtain android.graphics.Path")
        scaledPath.transform(scaleMatrix)
        val segLeftEnd = 28f * scale
        val segRightWidth = (340f - 257f) * scale
        val segRightStart = 293f * scale
        // Example: a height of 112 gives a scale of 2, so the left slice ends at 56 and the
        // 166-wide right slice starts at 642. For a width of 1000 the stretch is 778, the offset
        // of 192 moves the right slice to 834..1000, and the middle rectangle spans 56..834.
        val stretchedWidth = (size.width - segLeftEnd - segRightWidth).coerceAtLeast(0f)
        val leftPart = scaledPath.intersectWithRect(size, left = 0f, right = segLeftEnd)
        val rightPart =
            scaledPath
                .intersectWithRect(
                    size,
                    left = segRightStart + segLeftEnd,
                    right = segRightStart + segLeftEnd + segRightWidth,
                ).apply {
                    offset(stretchedWidth - segRightStart, 0f)
                }
        val middlePart = android.graphics.Path().apply {
            // A size narrower than both slices gives a zero stretch and no middle rectangle.
            if (stretchedWidth > 0f) {
                addRect(
                    segLeftEnd,
                    0f,
                    segLeftEnd + stretchedWidth,
                    size.height,
                    android.graphics.Path.Direction.CW,
                )
            }
        }
        val finalPath = android.graphics.Path().apply {
            addPath(leftPart)
            addPath(middlePart)
            addPath(rightPart)
        }
        return Outline.Generic(finalPath.asComposePath())
    }

    private data class NumberPosition(val value: Float, val startIndex: Int, val endIndex: Int)

    private fun parseNumbers(input: String): List<NumberPosition> {
        return NUMBER_REGEX.findAll(input).map {
            // endIndex is exclusive, so substring can cut straight up to and past each number.
            NumberPosition(it.value.toFloat(), it.range.first, it.range.last + 1)
        }.toList()
    }

    private fun interpolatePathStrings(
        start: String,
        end: String,
        fraction: Float,
    ): String {
        val startNumbers = parseNumbers(start)
        val endNumbers = parseNumbers(end)
        // Mismatched counts cannot be paired, so the result snaps to whichever string the fraction
        // is nearer.
        if (startNumbers.size != endNumbers.size) {
            return if (fraction < 0.5f) start else end
        }
        val builder = StringBuilder()
        var lastIndex = 0
        for (i in startNumbers.indices) {
            // Only the start string supplies the text between numbers, so both strings need the
            // same commands and separators; for example, "M10 20" to "M20 40" at 0.25 gives "M12.5
            // 25.0".
            builder.append(start.substring(lastIndex, startNumbers[i].startIndex))
            val interpolated =
                startNumbers[i].value + (endNumbers[i].value - startNumbers[i].value) * fraction
            builder.append(interpolated)
            lastIndex = startNumbers[i].endIndex
        }
        builder.append(start.substring(lastIndex))
        return builder.toString()
    }

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        return when {
            // The fraction is fixed per instance, so a changing morph needs a new MorphShape for
            // each value.
            fraction <= 0f -> buildOutline(pathSegments.startPath, size)
            fraction >= 1f -> buildOutline(pathSegments.endPath, size)
            else -> buildOutline(interpolatedPath(fraction), size)
        }
    }
}
