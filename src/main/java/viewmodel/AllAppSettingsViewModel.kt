package viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import com.android.launcher3.LauncherPrefChangeListener
import com.android.launcher3.LauncherPrefs
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The app drawer settings' state: the drawer style (true for the default drawer) and whether the
 * pin tip still shows, both kept in the launcher's preferences.
 */
class AllAppSettingsViewModel : ViewModel() {
    companion object {
        /** The pin tip shows until the user dismisses it. */
        private val PIN_TIPS_VISIBLE = LauncherPrefs.backedUpItem("pref_pin_guide_tip_visible", true)
    }

    /** Stores the chosen drawer style; the drawer reads it through DISPLAY_STYLE_PREF_ITEM. */
    fun setSearchEnabled(context: Context, isFirstStyle: Boolean) {
        LauncherPrefs.get(context).put(LauncherPrefs.DISPLAY_STYLE_PREF_ITEM, isFirstStyle)
    }

    fun dismissPinTips(context: Context) {
        LauncherPrefs.get(context).put(PIN_TIPS_VISIBLE, false)
    }

    /** (drawer style, pin tip visible) now and after each change of either. */
    fun observeSearchStates(context: Context): Flow<Pair<Boolean, Boolean>> = callbackFlow {
        val prefs = LauncherPrefs.get(context)
        val emit = { trySend(prefs.get(LauncherPrefs.DISPLAY_STYLE_PREF_ITEM) to prefs.get(PIN_TIPS_VISIBLE)) }
        val listener = LauncherPrefChangeListener { key ->
            if (key == LauncherPrefs.DISPLAY_STYLE_PREF_ITEM.sharedPrefKey || key == PIN_TIPS_VISIBLE.sharedPrefKey) {
                emit()
            }
        }
        prefs.addListener(listener, LauncherPrefs.DISPLAY_STYLE_PREF_ITEM, PIN_TIPS_VISIBLE)
        emit()
        awaitClose { prefs.removeListener(listener, LauncherPrefs.DISPLAY_STYLE_PREF_ITEM, PIN_TIPS_VISIBLE) }
    }
}
