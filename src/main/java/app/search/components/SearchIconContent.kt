/*
 * Draws a search icon in a centred box with two layers. The first is an optional fading icon in
 * iconColor. The second is either an icon filled with a brush or an indicator icon whose tint
 * comes from several flags. Both animatables are read while composing, so each frame recomposes.
 * While expandAnimation is above zero, the fading icon's alpha rises with iconAnimation as the
 * indicator's alpha falls by the same amount, so the two cross-fade.
 */
package app.search.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.dp

@Composable
fun SearchIconContent(
    expandAnimation: Animatable<Float, AnimationVector1D>,
    iconAnimation: Animatable<Float, AnimationVector1D>,
    iconColor: Color,
    showBrush: Boolean,
    brush: Brush?,
    selectedColor: Color,
    isHighlighted: Boolean,
    isDimmed: Boolean,
    isTinted: Boolean,
    tintAlpha: Float,
    defaultColor: Color,
) = Box(
    modifier = Modifier.padding(start = 8.dp),
    contentAlignment = Alignment.Center,
) {

    // This layer is drawn only while both animations are above zero, so at rest only the second
    // layer shows.
    if (expandAnimation.value > 0f && iconAnimation.value > 0f) Icon(
        imageVector = Icons.Default.Search,
        contentDescription = null,
        modifier = Modifier.graphicsLayer { alpha = iconAnimation.value },
        tint = iconColor
    )

    if (showBrush && brush != null) {
        // The brush is painted only where the icon is drawn (SrcIn on an offscreen layer)
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            modifier = Modifier
                .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                .drawWithContent {
                    drawContent()
                    // The content is drawn first so that SrcIn has a destination to keep. The
                    // white tint makes the icon's alpha the mask.
                    drawRect(brush, blendMode = BlendMode.SrcIn)
                }, tint = Color.White
        )
    } else {

        // With both animations at 0.3, the indicator draws at alpha 0.7, the complement of the
        // fading icon. Otherwise it is fully opaque.
        val indicatorAlpha = if (expandAnimation.value > 0f &&
            iconAnimation.value > 0f
        ) 1f - iconAnimation.value else 1f

        // The first matching case wins, so an active expansion overrides highlight, dim and tint.
        // For example, expandAnimation 0.4 gives selectedColor at alpha 0.4.
        val color = when {
            expandAnimation.value > 0f -> selectedColor.copy(expandAnimation.value)
            isHighlighted -> selectedColor.copy(0.6f)
            isDimmed && !showBrush -> iconColor
            isTinted -> iconColor.copy(tintAlpha)
            // This case is reached only with no expansion. An iconAnimation of 0.25 gives a colour
            // a quarter of the way from defaultColor to iconColor. At 1 or above, the else case
            // returns defaultColor.
            iconAnimation.value < 1f && !showBrush && expandAnimation.value == 0f -> lerp(defaultColor, iconColor, iconAnimation.value)
            else -> defaultColor
        }

        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            modifier = Modifier.graphicsLayer { alpha = indicatorAlpha },
            tint = color,
        )
    }
}
