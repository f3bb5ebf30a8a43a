package search.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * The onboarding screens' filled button: [content] centred on [color], at least [width] by
 * [height], with corners of [cornerRadius] (half the height, a pill, unless given).
 */
@Composable
fun ActionButton(
    modifier: Modifier = Modifier,
    height: Dp,
    width: Dp = Dp.Unspecified,
    cornerRadius: Dp = height / 2,
    color: Color,
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    Box(
        modifier = modifier
            .defaultMinSize(minWidth = width, minHeight = height)
            .clip(RoundedCornerShape(cornerRadius))
            .background(color)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}
