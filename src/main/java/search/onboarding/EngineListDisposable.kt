package search.onboarding

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import app.search.drawer.SearchUIProxy

/**
 * Disposal result for SettingEngineScreen that processes the proxy runnables collected there.
 */
class EngineListDisposable(
    private val list: MutableList<Runnable>,
    private val context: Context
) : DisposableEffectResult {
    override fun dispose() {
        for (runnable in list) {
            SearchUIProxy.SEARCH_UI_PROXY.get(context).runWhenConnected(runnable)
        }
        // Emptied so a repeated dispose passes nothing to the proxy.
        list.clear()
    }

}
