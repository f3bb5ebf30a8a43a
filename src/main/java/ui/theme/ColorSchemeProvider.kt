/*
 * Builds both dynamic Material 3 color schemes from the context once, at construction, and returns
 * the dark or the light one on request without rebuilding it.
 */
package ui.theme

import android.content.Context
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme

class ColorSchemeProvider(private val context: Context) {
  private val lightScheme = dynamicLightColorScheme(context)
  private val darkScheme = dynamicDarkColorScheme(context)
  fun getColorScheme(isDarkTheme: Boolean): ColorScheme {
    return if (isDarkTheme) darkScheme else lightScheme
  }
}
