/*
 * Draws a contact result's leading icon as a 72dp rounded square, using its own icon or, when that
 * is null, its profile grid icon.
 */
package app.preview

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.search.components.startIcon
import com.taltato.essential.search.data.model.ContactSearchResult
import com.taltato.essential.search.data.model.SearchResult

class ContactIconContent(private val result: SearchResult) {
    @Composable
    fun drawIcon() {
        // The cast throws if the result is not a contact result.
        val contactResult = result as ContactSearchResult
        startIcon(
            icon = contactResult.icon ?: contactResult.profileGridIcon,
            iconSize = 72.dp,
            shape = RoundedCornerShape(12.dp)
        )
    }
}
