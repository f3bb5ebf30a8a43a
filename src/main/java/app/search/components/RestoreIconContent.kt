/*
 * Draws the undo icon for restoring a query, tinted with the given color at the animatable's
 * current alpha.
 */
package app.search.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.android.launcher3.R

/**
 * The tint reads alpha.value while composing, so each animation frame recomposes the icon and the
 * fade follows the animatable.
 */
@Composable
fun RestoreIconContent(color: Color, alpha: Animatable<Float, AnimationVector1D>) = Icon(
    painterResource(R.drawable.undo),
    stringResource(R.string.restore_query),
    tint = color.copy(alpha = alpha.value)
)
