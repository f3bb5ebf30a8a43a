package app.markdown

import be.f
import ge.d_2
import ge.k
import ge.m
import ge.u_2
import ge.y_2
import ge.z_2
import he.g

/**
 * 遍历 AST，构建 [ComposeBlock] 列表。
 */
internal class BlockBuilder(private val cfg: MarkdownTextConfig) : ge.a_2() {
    /**
     * Never cleared, so use one builder per parse call.
     */
    private val blocks = mutableListOf<ComposeBlock>()

    override fun k(heading: m) {
        val text = heading.toAnnotatedString(cfg)
        // Only 1 and 2 get their own styles; every other value shares headingStyle.
        val style = when (heading.p()) {
            1 -> cfg.h1Style
            2 -> cfg.h2Style
            else -> cfg.headingStyle
        }
        blocks.add(ComposeBlock.TextBlock(text, style, cfg))
    }

    override fun l(paragraph: z_2) {
        // Paragraphs inside list items are rendered by the list block
        if (paragraph.o() !is u_2) {
            val text = paragraph.toAnnotatedString(cfg)
            blocks.add(ComposeBlock.TextBlock(text, cfg.bodyStyle, cfg))
        }
    }

    override fun h(code: k) {
        val clean = code.r().trim()
        blocks.add(ComposeBlock.CodeBlock(clean, cfg))
    }

    override fun e(bulletList: d_2) {
        // A null seed yields an empty list, yet the block is still added.
        val items = generateSequence(bulletList.d()) { it.f() }
            .filterIsInstance<u_2>()
            .map { item -> item.toAnnotatedString(cfg) }
            .toList()
        blocks.add(ComposeBlock.UnorderedList(items, cfg))
    }

    override fun b(orderedList: y_2) {
        // Numbers start at r() and count only u_2 items, e.g. r() = 3 with three items gives 3, 4,
        // 5.
        val items = generateSequence(orderedList.d()) { it.f() }
            .filterIsInstance<u_2>()
            .mapIndexed { index, item ->
                item.toAnnotatedString(cfg) to (orderedList.r() + index)
            }
            .toList()
        blocks.add(ComposeBlock.OrderedList(items, cfg))
    }

    fun parse(raw: String): List<ComposeBlock> {
        g.a()
            .m(listOf<yd.a_2>(zd.a_2.b(), f.b()))
            .k()
            .c(raw)
            .a(this)
        return blocks
    }
}
