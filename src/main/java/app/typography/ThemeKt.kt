package app.typography

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.ViewCompat
import normevo.MonoThemeColors
import app.systembars.rememberSystemBarsController
import com.android.launcher3.R

/**
 * Used only by BoardTheme when dynamicColor is false; each paletteColor slot feeds one Material 3
 * role.
 */
private val lightColorScheme = lightColorScheme(
    primary = AppColors.paletteColor1,
    onPrimary = AppColors.paletteColor2,
    primaryContainer = AppColors.paletteColor3,
    onPrimaryContainer = AppColors.paletteColor4,
    inversePrimary = AppColors.paletteColor26,
    secondary = AppColors.paletteColor5,
    onSecondary = AppColors.paletteColor6,
    secondaryContainer = AppColors.paletteColor7,
    onSecondaryContainer = AppColors.paletteColor8,
    tertiary = AppColors.paletteColor9,
    onTertiary = AppColors.paletteColor10,
    tertiaryContainer = AppColors.paletteColor11,
    onTertiaryContainer = AppColors.paletteColor12,
    background = AppColors.paletteColor18,
    onBackground = AppColors.paletteColor19,
    surface = AppColors.paletteColor20,
    onSurface = AppColors.paletteColor21,
    surfaceVariant = AppColors.paletteColor22,
    onSurfaceVariant = AppColors.paletteColor23,
    surfaceTint = AppColors.paletteColor28,
    inverseSurface = AppColors.paletteColor24,
    inverseOnSurface = AppColors.paletteColor25,
    error = AppColors.paletteColor13,
    onError = AppColors.paletteColor14,
    errorContainer = AppColors.paletteColor15,
    onErrorContainer = AppColors.paletteColor16,
    outline = AppColors.paletteColor17,
    outlineVariant = AppColors.paletteColor29,
    scrim = AppColors.paletteColor30,
)

/**
 * Dark counterpart of lightColorScheme, picked by BoardTheme when darkTheme is true and
 * dynamicColor is false.
 */
private val darkColorScheme = darkColorScheme(
    primary = AppColors.paletteColor31,
    onPrimary = AppColors.paletteColor32,
    primaryContainer = AppColors.paletteColor33,
    onPrimaryContainer = AppColors.paletteColor34,
    inversePrimary = AppColors.paletteColor56,
    secondary = AppColors.paletteColor35,
    onSecondary = AppColors.paletteColor36,
    secondaryContainer = AppColors.paletteColor37,
    onSecondaryContainer = AppColors.paletteColor38,
    tertiary = AppColors.paletteColor39,
    onTertiary = AppColors.paletteColor40,
    tertiaryContainer = AppColors.paletteColor41,
    onTertiaryContainer = AppColors.paletteColor42,
    background = AppColors.paletteColor48,
    onBackground = AppColors.paletteColor49,
    surface = AppColors.paletteColor50,
    onSurface = AppColors.paletteColor51,
    surfaceVariant = AppColors.paletteColor52,
    onSurfaceVariant = AppColors.paletteColor53,
    surfaceTint = AppColors.paletteColor58,
    inverseSurface = AppColors.paletteColor54,
    inverseOnSurface = AppColors.paletteColor55,
    error = AppColors.paletteColor43,
    onError = AppColors.paletteColor44,
    errorContainer = AppColors.paletteColor45,
    onErrorContainer = AppColors.paletteColor46,
    outline = AppColors.paletteColor47,
    outlineVariant = AppColors.paletteColor59,
    scrim = AppColors.paletteColor60,
)

/**
 * Whichever scheme is chosen, background is always replaced by the all-apps scrim color from
 * MonoThemeColors.
 */
@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit,
) {
    // Dynamic schemes derive their colors from the system wallpaper via the context and need
    // Android 12 (API 31) or later.
    val colorScheme = run {
        if (dynamicColor) {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context)
            else dynamicLightColorScheme(context)
        } else {
            if (darkTheme) darkColorScheme()
            else lightColorScheme()
        }
    }.copy(
        background = Color(
            MonoThemeColors.instance.getAllAppsScrimColor(LocalContext.current),
        ),
    )

    MaterialTheme(
        colorScheme = colorScheme,
        shapes = AppShapes.appShapes,
        content = { content() },
    )
}

/**
 * Like AppTheme, but background is always the onboard_background resource color, and it can also
 * tint and style the system bars.
 */
@Composable
fun BoardTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    showSystemBars: Boolean = true,
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    val colorScheme = run {
        if (dynamicColor) {
            if (darkTheme) dynamicDarkColorScheme(context)
            else dynamicLightColorScheme(context)
        } else {
            if (darkTheme) darkColorScheme
            else lightColorScheme
        }
    }.copy(
        background = Color(
            context.getColor(R.color.onboard_background)
        ),
    )

    // This runs during composition, so the bar color follows primary on every recomposition while
    // showSystemBars is true.
    if (showSystemBars) {
        rememberSystemBarsController().setSystemBarsColor(colorScheme.primary)
    }

    val view = LocalView.current
    // SideEffect runs only after a composition is committed, so a discarded composition never
    // changes the window.
    SideEffect {
        applySystemBarsAppearance(
            view, darkTheme, colorScheme, context,
        )
    }

    MaterialTheme(
        colorScheme = colorScheme,
        shapes = AppShapes.appShapes,
        content = content,
    )
}

/**
 * When called from BoardTheme, both branches give the same color, because background was already
 * copied from onboard_background.
 */
private fun applySystemBarsAppearance(
    view: View,
    darkTheme: Boolean,
    colorScheme: ColorScheme,
    context: Context,
) {
    (view.context as Activity).window.statusBarColor =
        if (darkTheme) colorScheme.background.toArgb()
        else context.getColor(R.color.onboard_background)
    (view.context as Activity).window.navigationBarColor =
        if (darkTheme) colorScheme.background.toArgb()
        else context.getColor(R.color.onboard_background)

    // A value of true asks for dark status-bar icons, suited to a light bar.
    ViewCompat.getWindowInsetsController(view)?.isAppearanceLightStatusBars = !darkTheme
    ViewCompat.getWindowInsetsController(view)?.isAppearanceLightNavigationBars = darkTheme
}
