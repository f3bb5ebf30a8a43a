package app.markdown

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import com.android.launcher3.R

/** The painters a source's favicon shows while it loads and when it cannot be loaded. */
object AppDataManager {
    @Composable
    fun placeholderPainter(): Painter = ColorPainter(colorResource(R.color.essential_source_icon_placeholder))

    @Composable
    fun fallbackPainter(): Painter = ColorPainter(colorResource(R.color.essential_source_icon_fallback))
}
