/*
 * Formats search result text for display: relative timestamps, plus query highlighting as a
 * Compose AnnotatedString or an Android SpannableStringBuilder with bold spans.
 * ellipsizedHighlight picks the path. It uses truncateEnd when the query is not found and
 * highlightMatches when the text fits. Otherwise it uses highlightSnippet, which gets a window
 * around the first match from computeSnippetRange, adds ellipses on cut sides and bolds matches
 * inside that window.
 */
package search

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import com.android.launcher3.R
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

private fun truncateEnd(text: String, maxLength: Int): androidx.compose.ui.text.AnnotatedString {
    val builder = androidx.compose.ui.text.AnnotatedString.Builder()
    // When cut, the result is exactly maxLength long: 10 characters with maxLength 8 keeps 5 and
    // adds "...". With maxLength below 3 the text is returned whole.
    if (text.length > maxLength && maxLength >= 3) {
        builder.append(text.take(maxLength - 3) + "...")
    } else {
        builder.append(text)
    }
    return builder.toAnnotatedString()
}

private fun highlightSnippet(
    text: String,
    query: String,
    matchIndex: Int,
    maxLength: Int
): androidx.compose.ui.text.AnnotatedString {
    val actualQueryLength = query.length
    // Capping to the text length keeps the computed window inside the string.
    val actualMaxLength = maxLength.coerceAtMost(text.length)
    
    val (snippetStart, snippetEnd) = computeSnippetRange(
        textLength = text.length,
        matchStart = matchIndex,
        matchEnd = matchIndex + actualQueryLength,
        maxLength = actualMaxLength,
    )
    
    val builder = androidx.compose.ui.text.AnnotatedString.Builder()
    
    // Ellipses are added outside the window, so the output can be up to six characters longer than
    // maxLength.
    if (snippetStart > 0) {
        builder.append("...")
    }
    
    val snippet = text.substring(snippetStart, snippetEnd)
    // Every match inside the snippet is bolded, not only the one at matchIndex.
    builder.append(highlightMatches(snippet, query))
    
    if (snippetEnd < text.length) {
        builder.append("...")
    }
    
    return builder.toAnnotatedString()
}

@Suppress("MagicNumber")
private fun computeSnippetRange(
    textLength: Int,
    matchStart: Int,
    matchEnd: Int,
    maxLength: Int
): Pair<Int, Int> {
    // The space left after the match is split 60% before it and 40% after. For text of length 200,
    // a match at 150–155 and maxLength 100, that is 95 left and 57 before, giving the window
    // 93–193.
    val remainingSpace = maxLength - (matchEnd - matchStart)
    val leftSpace = (remainingSpace * 0.6).toInt()
    
    val tentativeStart = (matchStart - leftSpace).coerceAtLeast(0)
    val tentativeEnd = (matchEnd + (remainingSpace - leftSpace)).coerceAtMost(textLength)
    
    val currentLength = tentativeEnd - tentativeStart
    // Near an edge the window grows on the other side to keep maxLength. With textLength 160 in
    // the example above, the end is clamped to 160, so the start moves back to 60, giving 60–160.
    val adjustedEnd = if (currentLength < maxLength) {
        (tentativeStart + maxLength).coerceAtMost(textLength)
    } else {
        tentativeEnd
    }
    
    val adjustedStart = if (adjustedEnd - tentativeStart < maxLength) {
        (adjustedEnd - maxLength).coerceAtLeast(0)
    } else {
        tentativeStart
    }
    
    return Pair(adjustedStart, adjustedEnd)
}
fun formatRelativeTime(
    timestamp: Long,
    context: Context,
): String {
    val now = System.currentTimeMillis()
    // A timestamp in the future gives a negative difference, which falls into the first branch.
    val diff = now - timestamp

    return when {
        diff < TimeUnit.MINUTES.toMillis(1) -> {
            context.getString(R.string.essential_search_time_now)
        }

        diff < TimeUnit.HOURS.toMillis(1) -> {
            // Integer division floors the value: 125000 ms gives 2 minutes.
            val minutes = (diff / TimeUnit.MINUTES.toMillis(1)).toInt()
            context.resources.getQuantityString(
                R.plurals.essential_search_time_min,
                minutes,
                minutes,
            )
        }

        diff < TimeUnit.DAYS.toMillis(1) -> {
            val hours = (diff / TimeUnit.HOURS.toMillis(1)).toInt()
            context.resources.getQuantityString(
                R.plurals.essential_search_time_hour,
                hours,
                hours,
            )
        }

        // Within a week the weekday name in the default locale is shown; older entries show the
        // full date.
        diff < TimeUnit.DAYS.toMillis(7) -> {
            SimpleDateFormat("EEEE", Locale.getDefault()).format(timestamp)
        }

        else -> {
            SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(timestamp)
        }
    }
}

fun highlightMatches(
    text: String,
    query: String,
    ignoreCase: Boolean = true,
    heightWeight: FontWeight = FontWeight.Bold,
): AnnotatedString {
    // Checking for a blank query before trimming ensures trimmedQuery is non-empty. An empty
    // needle would match at startIndex every time, so the loop would never advance.
    if (query.isBlank()) return AnnotatedString(text)

    val builder = AnnotatedString.Builder()
    // The text is wrapped in U+200E and U+202C, so the result is two characters longer than the
    // input and every span is offset by one.
    builder.append("\u200E")
    val trimmedQuery = query.trim()
    var startIndex = 0
    var matchIndex = text.indexOf(trimmedQuery, startIndex, ignoreCase)
    while (matchIndex >= 0) {
        builder.append(text.substring(startIndex, matchIndex))
        val style = SpanStyle(fontWeight = heightWeight)
        // Popping in finally keeps the style stack balanced even if the append throws.
        val styleIndex = builder.pushStyle(style)
        try {
            builder.append(text.substring(matchIndex, matchIndex + trimmedQuery.length))
        } finally {
            builder.pop(styleIndex)
        }
        // The search restarts after the match, so matches never overlap: "aaa" with query "aa"
        // bolds only the first two letters.
        startIndex = matchIndex + trimmedQuery.length
        matchIndex = text.indexOf(trimmedQuery, startIndex, ignoreCase)
    }
    if (startIndex < text.length) {
        builder.append(text.substring(startIndex))
    }

    builder.append("\u202C")

    return builder.toAnnotatedString()
}

fun boldMatches(
    text: String,
    query: String,
    ignoreCase: Boolean = true
): SpannableStringBuilder {
    val spannable = SpannableStringBuilder(text)
    if (query.isBlank()) return spannable
    val trimmedQuery = query.trim()
    
    // Escaping the query makes characters such as '.' or '(' match literally.
    val regex = if (ignoreCase) 
        Regex(Regex.escape(trimmedQuery), RegexOption.IGNORE_CASE) 
    else 
        Regex(Regex.escape(trimmedQuery))
    
    // range.last is inclusive, so one is added to get the exclusive span end.
    regex.findAll(text).forEach { match ->
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            match.range.first,
            match.range.last + 1,
            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return spannable
}

fun ellipsizedHighlight(
    text: String?,
    query: String?,
    ignoreCase: Boolean = true,
    maxLength: Int = 100,
): AnnotatedString {
    // A null text becomes empty, and a missing query returns the text unstyled and uncut.
    if (text.isNullOrEmpty() || query.isNullOrEmpty()) {
        return AnnotatedString(text ?: "")
    }

    val trimmedQuery = query.trim()
    // Only the first match positions the snippet.
    val matchIndex = text.indexOf(trimmedQuery, 0, ignoreCase)
    
    if (matchIndex == -1) {
        return truncateEnd(text, maxLength)
    }

    return when {
        text.length <= maxLength -> highlightMatches(text, trimmedQuery, ignoreCase)
        else -> highlightSnippet(text, trimmedQuery, matchIndex, maxLength)
    }
}
