package app.search.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

import com.android.launcher3.R

@Composable
internal fun ClearIconContent(modifier: Modifier = Modifier) {
    // Label and tint come from launcher resources, so the clear action is announced and colored
    // per configuration. On a dark field (a light text colour) the icon takes the text colour at
    // the tint's alpha.
    val tint = colorResource(id = R.color.all_apps_search_icon_color)
    val textColor = LocalContentColor.current
    Icon(
        imageVector = Icons.Default.Clear,
        contentDescription = stringResource(R.string.search_bar_clear),
        modifier = modifier,
        tint = if (textColor.luminance() > 0.5f) textColor.copy(alpha = tint.alpha) else tint
    )
}
