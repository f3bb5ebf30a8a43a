/*
 * Turns a long press into a clipboard copy of a styled string's plain text. The handler keeps the
 * clipboard manager and string it was built with, and the tap detector passes the press position
 * to copyText.
 */
package search.ui.tools

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class TextCopyHandler(
    private val clipboardManager: ClipboardManager,
    private val annotatedString: androidx.compose.ui.text.AnnotatedString,
) : PointerInputEventHandler {
    // A long press copies the plain text of the result to the clipboard
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onLongPress = {
                copyText(clipboardManager, annotatedString, it)
            }
        )
    }

    private fun copyText(
        clipboardManager: ClipboardManager,
        string: androidx.compose.ui.text.AnnotatedString,
        it: Offset,
    ) {
        // Only the raw characters go to the clipboard, so span styles such as font sizes and
        // weights are dropped, and the clip label is always "text".
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", string.text))
    }
}
