/*
 * Builds Material 3 color schemes and wraps content in MaterialTheme through two entry points,
 * AppTheme and BoardTheme. Each one picks a scheme by dynamicColor and darkTheme, then replaces
 * its background through copy. BoardTheme also colors the system bars. It does this during
 * composition through a bars controller, and again after each committed composition by writing the
 * Activity window in applySystemBarsAppearance. Both take their shapes from AppShapes.
 */
package app.typography

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.unit.dp
import androidx.core.view.ViewCompat
import normevo.MonoThemeColors
import app.systembars.rememberSystemBarsController
import com.android.launcher3.R

/**
 * Uses palette entries 1 to 30, leaving out 27. Each getter's result becomes a ULong, and
 * Compose's Color reads that as its packed color value, not as an ARGB int.
 */
private val lightColorScheme = lightColorScheme(
    primary = Color(AppColors.getPaletteColor1().toULong()),
    onPrimary = Color(AppColors.getPaletteColor2().toULong()),
    primaryContainer = Color(AppColors.getPaletteColor3().toULong()),
    onPrimaryContainer = Color(AppColors.getPaletteColor4().toULong()),
    inversePrimary = Color(AppColors.getPaletteColor26().toULong()),
    secondary = Color(AppColors.getPaletteColor5().toULong()),
    onSecondary = Color(AppColors.getPaletteColor6().toULong()),
    secondaryContainer = Color(AppColors.getPaletteColor7().toULong()),
    onSecondaryContainer = Color(AppColors.getPaletteColor8().toULong()),
    tertiary = Color(AppColors.getPaletteColor9().toULong()),
    onTertiary = Color(AppColors.getPaletteColor10().toULong()),
    tertiaryContainer = Color(AppColors.getPaletteColor11().toULong()),
    onTertiaryContainer = Color(AppColors.getPaletteColor12().toULong()),
    background = Color(AppColors.getPaletteColor18().toULong()),
    onBackground = Color(AppColors.getPaletteColor19().toULong()),
    surface = Color(AppColors.getPaletteColor20().toULong()),
    onSurface = Color(AppColors.getPaletteColor21().toULong()),
    surfaceVariant = Color(AppColors.getPaletteColor22().toULong()),
    onSurfaceVariant = Color(AppColors.getPaletteColor23().toULong()),
    surfaceTint = Color(AppColors.getPaletteColor28().toULong()),
    inverseSurface = Color(AppColors.getPaletteColor24().toULong()),
    inverseOnSurface = Color(AppColors.getPaletteColor25().toULong()),
    error = Color(AppColors.getPaletteColor13().toULong()),
    onError = Color(AppColors.getPaletteColor14().toULong()),
    errorContainer = Color(AppColors.getPaletteColor15().toULong()),
    onErrorContainer = Color(AppColors.getPaletteColor16().toULong()),
    outline = Color(AppColors.getPaletteColor17().toULong()),
    outlineVariant = Color(AppColors.getPaletteColor29().toULong()),
    scrim = Color(AppColors.getPaletteColor30().toULong()),
)

/**
 * Mirrors the light scheme role for role, with each index raised by 30. For example, primary goes
 * from 1 to 31 and scrim goes from 30 to 60, so 57 is never read.
 */
private val darkColorScheme = darkColorScheme(
    primary = Color(AppColors.getPaletteColor31().toULong()),
    onPrimary = Color(AppColors.getPaletteColor32().toULong()),
    primaryContainer = Color(AppColors.getPaletteColor33().toULong()),
    onPrimaryContainer = Color(AppColors.getPaletteColor34().toULong()),
    inversePrimary = Color(AppColors.getPaletteColor56().toULong()),
    secondary = Color(AppColors.getPaletteColor35().toULong()),
    onSecondary = Color(AppColors.getPaletteColor36().toULong()),
    secondaryContainer = Color(AppColors.getPaletteColor37().toULong()),
    onSecondaryContainer = Color(AppColors.getPaletteColor38().toULong()),
    tertiary = Color(AppColors.getPaletteColor39().toULong()),
    onTertiary = Color(AppColors.getPaletteColor40().toULong()),
    tertiaryContainer = Color(AppColors.getPaletteColor41().toULong()),
    onTertiaryContainer = Color(AppColors.getPaletteColor42().toULong()),
    background = Color(AppColors.getPaletteColor48().toULong()),
    onBackground = Color(AppColors.getPaletteColor49().toULong()),
    surface = Color(AppColors.getPaletteColor50().toULong()),
    onSurface = Color(AppColors.getPaletteColor51().toULong()),
    surfaceVariant = Color(AppColors.getPaletteColor52().toULong()),
    onSurfaceVariant = Color(AppColors.getPaletteColor53().toULong()),
    surfaceTint = Color(AppColors.getPaletteColor58().toULong()),
    inverseSurface = Color(AppColors.getPaletteColor54().toULong()),
    inverseOnSurface = Color(AppColors.getPaletteColor55().toULong()),
    error = Color(AppColors.getPaletteColor43().toULong()),
    onError = Color(AppColors.getPaletteColor44().toULong()),
    errorContainer = Color(AppColors.getPaletteColor45().toULong()),
    onErrorContainer = Color(AppColors.getPaletteColor46().toULong()),
    outline = Color(AppColors.getPaletteColor47().toULong()),
    outlineVariant = Color(AppColors.getPaletteColor59().toULong()),
    scrim = Color(AppColors.getPaletteColor60().toULong()),
)

/** Rounded corners of [dp] dp, under a name Java can call (AppShapes). */
fun roundedCornerShapeDp(dp: Float) = RoundedCornerShape(dp.dp)

/**
 * Whichever scheme is chosen, background is always replaced by the all-apps scrim color from
 * MonoThemeColors, and onBackground by white, readable on that dark scrim.
 */
@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit,
) {
    // With dynamicColor on, the scheme comes from the system's dynamic colors through the current
    // context; otherwise darkTheme picks a fixed scheme.
    val colorScheme = run {
        if (dynamicColor) {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context)
            else dynamicLightColorScheme(context)
        } else {
            // Written with parentheses, these calls go to the imported Material 3 builders with
            // all their default colors, not to the private palette vals above. BoardTheme reads
            // those vals without parentheses.
            if (darkTheme) darkColorScheme()
            else lightColorScheme()
        }
    }.copy(
        background = Color(
            MonoThemeColors.getAllAppsScrimColor(LocalContext.current),
        ),
        onBackground = Color.White,
    )

    // Here content is wrapped in a new lambda, whereas BoardTheme passes it through as is.
    MaterialTheme(
        colorScheme = colorScheme,
        shapes = AppShapes.getAppShapes(),
        content = { content() },
    )
}

/**
 * Themes content with the board background color from resources and keeps the scheme's own
 * onBackground. When showSystemBars is true, it hands the scheme's primary color to the system
 * bars controller.
 */
@Composable
fun BoardTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    showSystemBars: Boolean = true,
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    // Read once so that the scheme choice, the background override and the side effect below all
    // use the same context.
    val context = LocalContext.current
    val colorScheme = run {
        if (dynamicColor) {
            if (darkTheme) dynamicDarkColorScheme(context)
            else dynamicLightColorScheme(context)
        } else {
            // Unlike AppTheme, this branch uses the AppColors palette vals defined at the top.
            if (darkTheme) darkColorScheme
            else lightColorScheme
        }
    }.copy(
        background = Color(
            context.getColor(R.color.onboard_background)
        ),
    )

    // When this is false, the controller is skipped, but the window bar colors are still written
    // by the side effect below.
    if (showSystemBars) {
        rememberSystemBarsController().setSystemBarsColor(colorScheme.primary)
    }

    val view = LocalView.current
    // SideEffect runs after every composition that commits, so the window reflects the current
    // darkTheme and scheme and not one from an abandoned composition.
    SideEffect {
        applySystemBarsAppearance(
            view, darkTheme, colorScheme, context,
        )
    }

    MaterialTheme(
        colorScheme = colorScheme,
        shapes = AppShapes.getAppShapes(),
        content = content,
    )
}

/**
 * view.context must itself be an Activity, because any other Context makes the cast throw. When
 * called from BoardTheme, both branches give onboard_background, since that scheme's background
 * was already replaced with it.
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

    // Light appearance means dark bar icons, so darkTheme true gives light icons. If no insets
    // controller is found, the ?. calls leave the icon appearance as it was.
    ViewCompat.getWindowInsetsController(view)?.isAppearanceLightStatusBars = !darkTheme
    ViewCompat.getWindowInsetsController(view)?.isAppearanceLightNavigationBars = !darkTheme
}
