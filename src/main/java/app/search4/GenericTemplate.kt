/*
 * Renders an optional answer string as Markdown in the labelMedium body style, full width, with
 * fixed top, end and bottom padding.
 */
package app.search4

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.typography.AppTextStyles
import app.markdown.MarkdownTextConfig
import app.markdown.MarkdownText

@Composable
fun GenericTemplate(
    answer: String?,
    modifier: Modifier = Modifier,
) {
    // A null answer renders nothing, so no padded empty space is laid out.
    answer?.let {
        MarkdownText(
            answer,
            modifier = modifier
                .fillMaxWidth()
                .padding(top = 10.dp, end = 16.dp, bottom = 12.dp),
            style = MarkdownTextConfig(bodyStyle = AppTextStyles.labelMedium)
        )
    }
}
