/*
 * Turns raw Markdown into a flat list of ComposeBlock values. parse runs a commonmark parser with
 * the tables and strikethrough extensions, then walks the resulting tree with this visitor. Each
 * visit override turns one node kind (heading, paragraph, fenced code, bullet or ordered list)
 * into a block and appends it to the shared blocks list, which parse returns in document order.
 * Inline content is flattened through toAnnotatedString with the same config.
 */
package app.markdown

import org.commonmark.ext.gfm.strikethrough.StrikethroughExtension
import org.commonmark.ext.gfm.tables.TablesExtension
import org.commonmark.node.BulletList
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.Heading
import org.commonmark.node.ListItem
import org.commonmark.node.OrderedList
import org.commonmark.node.Paragraph
import org.commonmark.parser.Parser

/**
 * 遍历 AST，构建 [ComposeBlock] 列表。
 */
internal class BlockBuilder(private val cfg: MarkdownTextConfig) : org.commonmark.node.AbstractVisitor() {
    /**
     * Shared by every visit call and never cleared, so calling parse twice on one instance appends
     * the second document's blocks to the first and returns the same list object.
     */
    private val blocks = mutableListOf<ComposeBlock>()

    /**
     * This override does not call visitChildren, so the heading's child nodes reach the output
     * only through toAnnotatedString.
     */
    override fun visit(heading: Heading) {
        val text = heading.toAnnotatedString(cfg)
        // Only 1 and 2 get their own styles; every other value shares h2Style.
        val style = when (heading.level) {
            1 -> cfg.h1Style
            2 -> cfg.h2Style
            else -> cfg.h2Style
        }
        blocks.add(ComposeBlock.TextBlock(text, style, cfg))
    }

    override fun visit(paragraph: Paragraph) {
        // Paragraphs inside list items are rendered by the list block
        if (paragraph.parent !is ListItem) {
            val text = paragraph.toAnnotatedString(cfg)
            blocks.add(ComposeBlock.TextBlock(text, cfg.bodyStyle, cfg))
        }
    }

    override fun visit(code: FencedCodeBlock) {
        // Drops only leading line breaks, which keeps the first line's indentation, and drops all
        // trailing whitespace; e.g. "\n  x = 1\n\n" becomes "  x = 1".
        val clean = code.literal.trimStart('\r', '\n').trimEnd()
        blocks.add(ComposeBlock.CodeBlock(clean, cfg))
    }

    override fun visit(bulletList: BulletList) {
        val items = generateSequence(bulletList.firstChild) { it.next }
            .filterIsInstance<ListItem>()
            .map { item -> item.toAnnotatedString(cfg) }
            .toList()
        blocks.add(ComposeBlock.UnorderedList(items, cfg))
    }

    override fun visit(orderedList: OrderedList) {
        // Numbers start at markerStartNumber and count only list items, e.g. 3 with three items gives 3, 4,
        // 5.
        val items = generateSequence(orderedList.firstChild) { it.next }
            .filterIsInstance<ListItem>()
            .mapIndexed { index, item ->
                item.toAnnotatedString(cfg) to ((orderedList.markerStartNumber ?: 1) + index)
            }
            .toList()
        blocks.add(ComposeBlock.OrderedList(items, cfg))
    }

    fun parse(raw: String): List<ComposeBlock> {
        Parser.builder()
            .extensions(listOf<org.commonmark.Extension>(TablesExtension.create(), StrikethroughExtension.create()))
            .build()
            .parse(raw)
            .accept(this)
        return blocks
    }
}
