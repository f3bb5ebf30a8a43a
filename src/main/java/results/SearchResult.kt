package results

import android.content.Context
import com.android.launcher3.Launcher
import com.android.launcher3.views.OptionsPopupView
import com.taltato.essential.search.data.model.SearchType
import com.taltato.launcher.widgets.view.NtWidgetsFullSheet

/** A widget or card found by the widget search; [rawData] is the picker entry it stands for. */
data class SearchResult(
    val entryKey: String,
    override val title: String,
    override val subtitle: String?,
    override val icon: Any?,
    override val score: Float,
    val rawData: Any,
) : com.taltato.essential.search.data.model.SearchResult {
    override val id: String
        get() = entryKey

    override val type: SearchType
        get() = SearchType.WIDGETS

    /** Opens the widget picker on its search page for this app's widgets, where one is added. */
    override fun gotoDetail(context: Context) {
        (OptionsPopupView.openWidgets(Launcher.getLauncher(context)) as? NtWidgetsFullSheet)?.showSearchPageByQuery(title)
    }
}
