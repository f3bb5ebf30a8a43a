package ui.iconpack

import androidx.lifecycle.viewModelScope
import app.intent.PreviewViewModel
import icon.pack.ForceRenderSettingsListener
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * Relays pack selections from the ForceRenderSettingsListener callback to observers. Each selected
 * package name is emitted in viewModelScope and exposed read-only as packFlow.
 */
class IconPackViewModel : PreviewViewModel(), ForceRenderSettingsListener {
    /**
     * With no replay, a collector only sees names emitted after it subscribes.
     */
    private val packEvents = MutableSharedFlow<String>()
    val packFlow: SharedFlow<String> = packEvents.asSharedFlow()

    override fun onNewPackSelected(packageName: String) {
        viewModelScope.launch { packEvents.emit(packageName) }
    }
}
