/*
 * Renders a markdown string as a Compose column. MarkdownText fills unset colours from the
 * Material theme, parses the text into blocks with BlockBuilder, and draws the blocks in order.
 * toAnnotatedString walks a commonmark inline node tree with one visitor and one shared builder.
 * Each styled node records the builder length before and after its content and styles that range.
 * Text nodes go through appendWithSuperscript, which turns ^caret^ runs into styled spans, and
 * links also get a "url" string annotation.
 */
package app.markdown

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextGeometricTransform
import org.commonmark.node.AbstractVisitor
import org.commonmark.node.Code
import org.commonmark.node.Emphasis
import org.commonmark.node.HardLineBreak
import org.commonmark.node.Link
import org.commonmark.node.Node
import org.commonmark.node.SoftLineBreak
import org.commonmark.node.StrongEmphasis
import org.commonmark.node.Text

val bold = FontWeight.Bold
val semiBold = FontWeight.SemiBold
val normal = FontWeight.Normal
val light = FontWeight.Light

@Composable
fun MarkdownText(
    markdown: String,
    modifier: Modifier = Modifier,
    style: MarkdownTextConfig? = null,
    onLinkClick: (String) -> Unit = {},
) {
    // A null style falls back to a config built with its default arguments.
    val config = style ?: MarkdownTextConfig()
    // Color.Unspecified means "not set": the theme colour is used only then, and an explicit
    // colour always wins.
    val codeBackground =
        config.codeBackground.takeIf { it != Color.Unspecified } ?: MaterialTheme.colorScheme.secondaryContainer
    val linkColor =
        config.linkColour.takeIf { it != Color.Unspecified } ?: MaterialTheme.colorScheme.primary

    // Apply defaults that depend on theme
    val effectiveConfig = config.copy(
        codeStyle =
            if (config.codeStyle.color == Color.Unspecified) {
                // Only an unset code colour is replaced; copy keeps every other codeStyle field.
                config.codeStyle.copy(color = MaterialTheme.colorScheme.onSecondaryContainer)
            } else {
                config.codeStyle
            },
        codeBackground = codeBackground,
        linkColour = linkColor,
    )

    // The result is cached, and the text is parsed again whenever the markdown or the resolved
    // config changes, for example after a theme switch that alters the filled-in colours.
    val blocks = remember(markdown, effectiveConfig) {
        BlockBuilder(
            cfg = effectiveConfig
        ).parse(markdown)
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The gap above each block comes from that block's own spacing, so the first block's
        // spacing is never used.
        blocks.forEachIndexed { index, block ->
            if (index > 0) {
                Spacer(Modifier.height(block.spacing))
            }
            block.Render(onLinkClick)
        }
    }
}

/**
 * Node types without an override fall back to AbstractVisitor, which just visits their children,
 * so their text still appears without extra styling.
 */
internal fun Node.toAnnotatedString(style: MarkdownTextConfig): AnnotatedString {
    val builder = AnnotatedString.Builder()
    accept(object : AbstractVisitor() {
        override fun visit(emphasis: Emphasis) {
            // Because start is read before the children are visited, nested styles stack: for "*a
            // **b***" the text is "a b", with italic over 0..3 and semi-bold over 2..3.
            val start = builder.length
            visitChildren(emphasis)
            builder.addStyle(
                SpanStyle(fontStyle = FontStyle.Italic),
                start,
                builder.length
            )
        }

        override fun visit(strongEmphasis: StrongEmphasis) {
            val start = builder.length
            visitChildren(strongEmphasis)
            builder.addStyle(
                SpanStyle(fontWeight = semiBold),
                start,
                builder.length
            )
        }

        override fun visit(text: Text) {
            // Plain text inside emphasis or a link also goes through the caret scan.
            appendWithSuperscript(text.literal!!, builder, style)
        }

        override fun visit(code: Code) {
            val start = builder.length
            // Code literals are appended verbatim and skip the superscript scan.
            builder.append(code.literal)
            builder.addStyle(
                SpanStyle(
                    fontFamily = FontFamily.Monospace,
                    background = style.codeBackground
                ),
                start,
                builder.length
            )
        }

        override fun visit(link: Link) {
            val start = builder.length
            visitChildren(link)
            builder.addStyle(
                SpanStyle(
                    color = style.linkColour,
                    textDecoration = TextDecoration.Underline
                ),
                start,
                builder.length
            )
            // The destination is stored under the tag "url" over the same range as the link text.
            builder.addStringAnnotation("url", link.destination, start, builder.length)
        }

        override fun visit(softLineBreak: SoftLineBreak) {
            // A soft break becomes one newline, not a space.
            builder.append("\n")
        }

        override fun visit(hardLineBreak: HardLineBreak) {
            // A hard break appends two newlines, which leaves an empty line.
            builder.append("\n\n")
        }
    })

    return builder.toAnnotatedString()
}

/**
 * Appends text to the builder, formatting superscripted content wrapped in ^carets^.
 * For example: "E=mc^2^" is appended as "E=mc2" with the "2" in superscript styling.
 */
private fun appendWithSuperscript(
    text: String,
    builder: AnnotatedString.Builder,
    style: MarkdownTextConfig
) {
    // The pattern is a caret, one or more non-caret characters (group 1), then a caret, so "^^"
    // and a lone caret stay literal.
    val regex = Regex("""\^([^\^]+)\^""")
    var lastIndex = 0

    // For "E=mc^2^ x", the match covers 4..6. The loop appends "E=mc", then a styled "2" at 4..5,
    // and sets lastIndex to 7; the tail " x" is appended after the loop.
    regex.findAll(text).forEach { match ->
        // Append text before the superscript
        builder.append(text.substring(lastIndex, match.range.first))

        // Append the superscript content with superscript styling
        val start = builder.length
        builder.append(match.groupValues[1])
        builder.addStyle(
            SpanStyle(
                fontWeight = FontWeight.W600,
                fontFamily = FontFamily.Default,
                fontFeatureSettings = "\"numr\", \"ss01\"",
                baselineShift = BaselineShift(0.16f),
                textGeometricTransform = TextGeometricTransform(1.15f, 0f),
            ),
            start,
            builder.length
        )


        // range.last is inclusive, so adding 1 steps past the closing caret.
        lastIndex = match.range.last + 1
    }

    // Append remaining text after last superscript
    if (lastIndex < text.length) {
        // This is skipped when the text ends with a superscript.
        builder.append(text.substring(lastIndex))
    }
}
