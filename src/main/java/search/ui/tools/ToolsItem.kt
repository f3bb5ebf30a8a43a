/*
 * Draws the first result of a search category as a tools card: an uppercase title above a row
 * holding the styled value and symbol, plus a colour swatch for colour results. One annotated
 * string feeds three things: the visible text, the spoken label built by getToolLabel, and the
 * TextCopyHandler that copies it on long press. Usage is reported to SearchTracker in effects
 * keyed on the result, so each new result is reported once.
 */
package search.ui.tools

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.input.pointer.pointerInput
import app.events.SearchTracker
import app.search.components.contentContainer
import app.typography.AppTextStyles
import app.search.category.SearchCategory
import com.android.launcher3.R
import com.taltato.essential.search.data.model.ToolsSearchResult
import com.taltato.essential.search.data.tools.ColorResult
import com.taltato.essential.search.data.tools.SimpleResult
import com.taltato.essential.search.data.tools.unit.UnitResult
import search.ResultTextSizes
import java.util.Locale

@Composable
@Suppress("CyclomaticComplexMethod")
fun ToolsItem(
    modifier: Modifier = Modifier,
    category: SearchCategory,
) {
    val context = LocalContext.current
    // The clipboard service is looked up once and kept across recompositions. The cast assumes the
    // system returns a ClipboardManager.
    val clipboardManager = remember {
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }
    // Only the first result is shown. An empty list throws NoSuchElementException, and a first
    // element that is not a ToolsSearchResult throws ClassCastException.
    val result = category.results.first() as ToolsSearchResult


    val showColorResult = result.result is ColorResult
    val texts = ResultTextSizes.pickTextSize(result)

    // This is rebuilt when the value, symbol or text sizes change.
    val annotatedString = remember(result.result.value, result.result.symbol, texts.resultSize, texts.symbolSize) {
        // The value is set bold at resultSize, then the symbol at normal weight and symbolSize
        // after one space. For example, value "12" and symbol "kg" give the text "12 kg".
        buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    fontSize = texts.resultSize,
                    fontWeight = FontWeight.W600
                )
            ) {
                append(result.result.value)
            }
            val symbolString = result.result.symbol
            // A null or empty symbol adds nothing, not even the space, so the text stays "12" with
            // no trailing blank.
            if (symbolString != null && symbolString.isNotEmpty()) {
                append(" ")
                withStyle(
                    style = SpanStyle(
                        fontSize = texts.symbolSize,
                        fontWeight = FontWeight.W400
                    )
                ) {
                    append(symbolString)
                }
            }
        }
    }
    // The label is rebuilt only when the result or its plain text changes.
    val toolLabel: String = remember(result.result, annotatedString.text) {
        getToolLabel(context, result, annotatedString.text)
    }

    contentContainer(
        modifier = modifier.fillMaxWidth(),
        padding = PaddingValues(0.dp),
    ) {
        Column(
            modifier = Modifier
                .padding(12.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Locale.ROOT keeps the uppercasing the same on every device, whatever locale-specific
            // case rules are set.
            Text(
                modifier = Modifier,
                text = result.title.uppercase(Locale.ROOT),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTextStyles.labelLarge
            )
            Spacer(Modifier.size(24.dp))

            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                // The handler is rebuilt when the string changes, and pointerInput is keyed on the
                // same string, so a long press always copies the current text.
                val tapHandler = remember(clipboardManager, annotatedString) {
                    TextCopyHandler(clipboardManager, annotatedString)
                }

                    // The 32sp style is only a base, because each span sets its own font size over
                    // its range.
                    Text(
                        modifier = Modifier
                            .weight(1f) // Allocate remaining space
                            .alignByBaseline()
                            .semantics(mergeDescendants = false) {
                                // Screen readers hear the type-specific label, such as a currency
                                // phrase, instead of the bare number.
                                contentDescription = toolLabel
                            }
                            .pointerInput(annotatedString, tapHandler),
                        text = annotatedString,
                        maxLines = 1,
                        style = TextStyle(
                            fontSize = 32.sp,
                            fontWeight = FontWeight.W600,
                            lineHeight = 38.72.sp,
                        )
                    )
                if (showColorResult) {
                    // The earlier type check makes this cast hold. parseColor throws
                    // IllegalArgumentException if displayHEX is not a colour string it accepts.
                    val colorInt = AndroidColor.parseColor((result.result as ColorResult).displayHEX)
                    Spacer(Modifier.size(4.dp))
                    // Next to the text's weight of 1, a weight of 0.25 gives this row 0.25 / 1.25
                    // = 20% of the width left after the 4dp spacer.
                    Row(
                        modifier = Modifier
                            .weight(0.25f)
                            .alignByBaseline()
                            .fillMaxWidth(0.2f),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top,

                    ) {
                        // A 38dp ring colour circle with a centred 36dp fill leaves a 1dp border
                        // all round the swatch.
                        Box(
                            modifier = Modifier
                                .size(38.dp)
                                .clip(CircleShape)
                                .background(colorResource(R.color.color_convert_ring_color)), contentAlignment = Alignment.Center
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(36.dp)
                                    .clip(CircleShape)
                                    .background(Color(colorInt))
                            )
                        }

                    }
                    // Reported once for each color result shown.
                    LaunchedEffect(result.result) {
                        SearchTracker.reportColorEgg()
                    }
                }

            }
        }
    }
    // Runs once for each shown result, for any tool result type.
    LaunchedEffect(result.result) {
        SearchTracker.reportToolUsed(result.result)
    }

}

/**
 * The branches are checked in order and the first match wins. Each known type wraps the text in
 * its own string resource, and any other type gets the text back unchanged.
 */
fun getToolLabel(context: Context, result: ToolsSearchResult, text: String): String {
    return when {
        result.result is ColorResult -> context.getString(R.string.essential_search_tool_color_converter, text)
        result.result is UnitResult -> context.getString(R.string.essential_search_tool_unit_concerter, text)
        result.result is SimpleResult -> {
            // A SimpleResult with a symbol, such as "USD", is labelled as a currency conversion.
            // One with no symbol is labelled as a calculation.
            if (result.result.symbol.isNullOrEmpty()) context.getString(R.string.essential_search_tool_calculate_converter, text)
            else context.getString(R.string.essential_search_tool_currency_converter, text)
        }
        else -> text
    }
}
