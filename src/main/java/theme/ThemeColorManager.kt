/*
 * A process-wide singleton that registers one configuration callback when it is built and tells
 * listeners only when the night-mode bit flips. isDarkTheme reads the live configuration rather
 * than the cached flag.
 */
package theme

import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Whether the system is in dark mode, and who to tell when that changes.
 */
class ThemeColorManager private constructor(private val context: Context) {

    fun interface ColorChangeListener {
        fun onColorsChanged(colorManager: ThemeColorManager)
    }

    /**
     * Copy-on-write, so a listener can remove itself while it is being notified without breaking
     * the loop.
     */
    private val listeners = CopyOnWriteArrayList<ColorChangeListener>()
    /**
     * The last night state seen; a rotation or a locale change leaves it equal, so no one is
     * notified.
     */
    private var dark = isNight(context.resources.configuration)

    init {
        context.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                val nowDark = isNight(newConfig)
                if (nowDark != dark) {
                    dark = nowDark
                    listeners.forEach { it.onColorsChanged(this@ThemeColorManager) }
                }
            }

            @Deprecated("Deprecated in Java")
            override fun onLowMemory() {
            }
        })
    }

    fun isDarkTheme(): Boolean = isNight(context.resources.configuration)

    /** A listener added twice is called once. */
    fun addColorChangeListener(listener: ColorChangeListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeColorChangeListener(listener: ColorChangeListener) {
        listeners.remove(listener)
    }

    companion object {
        @Volatile
        private var instance: ThemeColorManager? = null

        @JvmStatic
        fun getInstance(context: Context): ThemeColorManager =
            instance ?: synchronized(this) {
                // The second check under the lock stops two threads from building two instances.
                // The application context keeps an activity from being held for the life of the
                // process.
                instance ?: ThemeColorManager(context.applicationContext ?: context).also { instance = it }
            }

        private fun isNight(config: Configuration): Boolean =
            (config.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
}
