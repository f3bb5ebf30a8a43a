package search.onboarding

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import app.search.drawer.SearchUIProxy

/**
 * Disposal result for SettingEngineScreen that takes back the proxy runnables collected there (those still waiting for the connection).
 */
class EngineListDisposable(
    private val list: MutableList<Runnable>,
    private val context: Context
) : DisposableEffectResult {
    override fun dispose() {
        for (runnable in list) {
            SearchUIProxy.SEARCH_UI_PROXY.get(context).removeOnConnected(runnable)
        }
        // Emptied so a repeated dispose passes nothing to the proxy.
        list.clear()
    }

}
