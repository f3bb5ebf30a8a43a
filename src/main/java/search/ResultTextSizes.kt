/*
 * Chooses font sizes for a tool result and its symbol from the length of the combined text,
 * shrinking both as the text grows.
 */
package search

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.taltato.essential.search.data.model.ToolsSearchResult
import com.taltato.essential.search.data.tools.ColorResult

object ResultTextSizes {
    private val LONG_RESULT_SP = 32.sp
    private val MEDIUM_RESULT_SP = 24.sp
    private val SMALL_RESULT_SP = 20.sp
    private val TINY_RESULT_SP = 16.sp

    private val SYMBOL_LARGE_SP = 24.sp
    private val SYMBOL_MEDIUM_SP = 18.sp
    private val SYMBOL_SMALL_SP = 15.sp
    private val SYMBOL_TINY_SP = 12.sp

    data class TextSizePair(
        val resultSize: TextUnit,
        val symbolSize: TextUnit,
    )

    fun pickTextSize(result: ToolsSearchResult): TextSizePair {
        /**
         * Anything other than a ColorResult always gets the largest pair, 32sp and 24sp.
         */
        if (result.result !is ColorResult) {
            return TextSizePair(LONG_RESULT_SP, SYMBOL_LARGE_SP)
        }

        val text = "${result.result.value} ${result.result.symbol}"
        val len = text.length
        /**
         * Thresholds are checked from longest down: 31 or more characters gives 16/12sp, 26–30
         * gives 20/15sp, 21–25 gives 24/18sp, and 20 or fewer gives 32/24sp. A 20-character value
         * plus a space and a 4-character symbol is 25 characters, so it gets 24/18sp.
         */
        return when {
            len >= 31 -> TextSizePair(TINY_RESULT_SP, SYMBOL_TINY_SP)
            len >= 26 -> TextSizePair(SMALL_RESULT_SP, SYMBOL_SMALL_SP)
            len >= 21 -> TextSizePair(MEDIUM_RESULT_SP, SYMBOL_MEDIUM_SP)
            else -> TextSizePair(LONG_RESULT_SP, SYMBOL_LARGE_SP)
        }
    }
}
