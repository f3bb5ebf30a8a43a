package app.preview

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.taltato.essential.search.data.model.ContactSearchResult

/**
 * A contact row's message and call actions. With several numbers an action lists them under the
 * icons (keyed by [expandedId], "<id>_chat" or "<id>_call"), each number a row of its own.
 */
@Composable
fun ContactActions(
    result: ContactSearchResult,
    id: String,
    expandedId: MutableState<String?>,
    expanded: MutableState<Boolean>,
    showDeleteDialog: MutableState<Boolean>,
) {
    Row {
        ContactExtraItem(result, expandedId.value) { expand, _, key ->
            expandedId.value = key
            expanded.value = expand
        }
        DropdownMenu(expanded.value, { expandedId.value = null; expanded.value = false }) {
            ContactExpandedColumn(result, expandedId.value == id + "_call")
        }
    }
}

/** The label after a contact row's actions: none for a contact of the search app's results. */
@Composable
fun ContactTrailingLabel(result: ContactSearchResult, onShowDeleteContactDialog: () -> Unit) {
}
