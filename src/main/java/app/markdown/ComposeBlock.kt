/*
 * Defines the sealed set of block types that BlockBuilder produces and that draw themselves in
 * Compose. Each variant carries its already-converted content plus the MarkdownTextConfig it was
 * built with, and its Render reads styles, colors and sizes from that config rather than from
 * parameters. Text and code blocks emit one Text; the two list variants lay out a Column of rows,
 * each with a marker, a fixed gap and the item text.
 */
package app.markdown

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Compose 层的结构化块。
 *
 * 由 [BlockBuilder] 产出，每个块自行负责渲染自身内容（文本、代码、列表等）。
 */
internal sealed interface ComposeBlock {
    val cfg: MarkdownTextConfig
    /**
     * Taken from the config by default; none of the variants below override it, so every block
     * reports the same value.
     */
    val spacing: Dp
        get() = cfg.blockSpacing

    @Composable
    fun Render(onLink: (String) -> Unit)

    data class TextBlock(
        val text: AnnotatedString,
        val style: TextStyle,
        override val cfg: MarkdownTextConfig
    ) : ComposeBlock {
        @Composable
        override fun Render(onLink: (String) -> Unit) {
            Text(text = text, style = style)
        }
    }

    data class CodeBlock(
        val code: String,
        override val cfg: MarkdownTextConfig
    ) : ComposeBlock {
        @Composable
        override fun Render(onLink: (String) -> Unit) {
            // Background is applied before padding, so the fill spans the 12.dp inset around the
            // code as well as the text; swapping them would shade only the text area.
            Text(
                text = code,
                style = cfg.codeStyle,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(cfg.codeBackground)
                    .padding(12.dp)
            )
        }
    }

    /**
     * Each pair holds an item's text and the number already computed by BlockBuilder, so rendering
     * never recounts.
     */
    data class OrderedList(
        val items: List<Pair<AnnotatedString, Int>>,
        override val cfg: MarkdownTextConfig
    ) : ComposeBlock {
        @Composable
        override fun Render(onLink: (String) -> Unit) {
            Column(
                modifier = Modifier.padding(start = cfg.listIndent),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Top alignment keeps the "N." marker beside the first line when the item text
                // wraps over several lines.
                items.forEach { (text, number) ->
                    Row(verticalAlignment = Alignment.Top) {
                        Text(text = "${number}.", style = cfg.bodyStyle)
                        Spacer(Modifier.width(cfg.bulletGap))
                        Text(text = text, style = cfg.bodyStyle)
                    }
                }
            }
        }
    }

    data class UnorderedList(
        val items: List<AnnotatedString>,
        override val cfg: MarkdownTextConfig
    ) : ComposeBlock {
        @Composable
        override fun Render(onLink: (String) -> Unit) {
            Column(
                modifier = Modifier.padding(start = cfg.listIndent),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Every item gets the same configured bullet string, with the same gap and body
                // style as the ordered list.
                items.forEach { text ->
                    Row(verticalAlignment = Alignment.Top) {
                        Text(text = cfg.bulletSymbol, style = cfg.bodyStyle)
                        Spacer(Modifier.width(cfg.bulletGap))
                        Text(text = text, style = cfg.bodyStyle)
                    }
                }
            }
        }
    }
}
