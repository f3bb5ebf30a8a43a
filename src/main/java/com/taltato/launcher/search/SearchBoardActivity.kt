/*
 * Hosts the search board's Compose UI at full screen. onCreate lets content draw behind the system
 * bars and replaces the composition's density with one read from the device's configured LCD
 * density. It then wraps everything in BoardTheme and a Surface, and hands a remembered navigation
 * controller and a flag from the launching intent to NavigationHost.
 */
package com.taltato.launcher.search

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Density
import androidx.core.view.WindowCompat
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.typography.BoardTheme
import com.android.launcher3.R
import navigation.NavigationHost

class SearchBoardActivity : ComponentActivity() {

    /**
     * Density derived from the ro.sf.lcd_density system property, falling back to 420 dpi.
     */
    private fun computeDensity(): Float {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. Any
            // failure along the way, such as a missing class or method, ends in the catch and
            // yields the fallback.
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getMethod(
                "getInt",
                String::class.java,
                Int::class.javaPrimitiveType
            )
            val dpi = method.invoke(null, "ro.sf.lcd_density", 420) as Int
            // Android's baseline is 160 dpi per density unit, so a reading of 420 dpi gives 420 /
            // 160 = 2.625.
            val density = dpi / 160f
            return density
        } catch (e: Throwable) {
            return 420f / 160f
        }
    }

    private var navController: NavHostController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            navController = rememberNavController()
            // Only density is replaced; fontScale is carried over from the current local, so the
            // user's font size setting still applies.
            CompositionLocalProvider(
                LocalDensity provides Density(
                    density = computeDensity(),
                    fontScale = LocalDensity.current.fontScale
                )
            ) {
                BoardTheme {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = if (isSystemInDarkTheme()) {
                            MaterialTheme.colorScheme.background
                        } else colorResource(R.color.onboard_background)
                    ) {
                        // The intent flag defaults to false when the extra is absent.
                        navController?.let { NavigationHost(it, intent.getBooleanExtra("is_just_jump_set_searchengine", false)) }
                    }
                }
            }
        }
    }
}
