package searchtheme

import androidx.compose.runtime.Composable
import app.typography.AppTheme

/** The search page's theme: the app's theme (dark or light with the system, wallpaper colors). */
@Composable
fun SearchTheme(content: @Composable () -> Unit) = AppTheme(content = content)
