/*
 * Shows one translation result as a column of the source text, the translated text and, when
 * present, a phonetic line. Each is drawn by AutoSizeText, which reads every text layout and then
 * either swaps to a fallback style or shrinks the font. The translated text reports its switch
 * through onStyleChanged into isExpand, which then passes titleStyle in as its base style.
 * translationData builds a separate "source → target" language label from the same result type.
 */
package app.search4

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.android.launcher3.R
import com.taltato.essential.search.sdk.data.TranslationDataV2

import app.typography.AppTextStyles

import java.util.Locale

/**
 * Translation template with auto-sizing text.
 */
@Composable
fun TranslationTemplate(
    resultData: TranslationDataV2,
    modifier: Modifier = Modifier
) {
    // Set to true once the translated text needs more than two lines. It then stays on titleStyle
    // for this result.
    var isExpand by remember(resultData) { mutableStateOf(value = false) }
    // An empty source text becomes null here and is drawn as an empty string below, so the label
    // row still takes its place.
    val headword = resultData.text.takeIf { it.isNotEmpty() }?.capitalizeFirst()
    val translatedWord = resultData.translatedText.takeIf { it.isNotEmpty() }?.capitalizeFirst()
        ?: stringResource(R.string.translation_not_available)
    // Null or empty phonetic text leaves phonetic null, which skips the whole third section and
    // its spacer.
    val phonetic = resultData.phoneticText?.takeIf { it.isNotEmpty() }?.capitalizeFirst()

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 1. Source text label (auto-size small label)
        AutoSizeText(
            text = headword ?: "",
            modifier = Modifier.fillMaxWidth(),
            style = AppTextStyles.labelMedium,
            maxLines = 10,
            minFontSize = 12.sp
        )
        
        Spacer(Modifier.height(16.dp))
        
        // 2. Translated text, switching to the title style beyond two lines
        AutoSizeText(
            text = translatedWord,
            modifier = Modifier.fillMaxWidth(),
            style = if (isExpand) titleStyle else displayStyle,
            maxLines = Int.MAX_VALUE,
            minFontSize = 16.sp,
            fallbackStyle = titleStyle,
            fitLines = 2,
            onStyleChanged = { isExpand = it }
        )
        
        // 3. Phonetic (auto-size, kept subtle)
        phonetic?.let {
            // The spacer sits inside let, so the 4 dp gap appears only when there is a phonetic
            // line.
            Spacer(Modifier.height(4.dp))
            AutoSizeText(
                text = it,
                modifier = Modifier.fillMaxWidth(),
                style = bodyStyle,
                maxLines = Int.MAX_VALUE,
                minFontSize = 12.sp,
                fallbackStyle = captionStyle,
                fitLines = 1
            )
        }
    }
}

/**
 * Text that automatically shrinks font size to fit within available space.
 */
@Composable
private fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle,
    maxLines: Int,
    minFontSize: androidx.compose.ui.unit.TextUnit = 12.sp,
    color: Color = MaterialTheme.colorScheme.onSurface,
    textAlign: TextAlign? = null,
    fallbackStyle: TextStyle? = null,
    fitLines: Int = Int.MAX_VALUE,
    onStyleChanged: (Boolean) -> Unit = {}
) {
    // Keyed on the text and style, so a new text or style starts again from the base size.
    var currentStyle by remember(text, style) { mutableStateOf(style) }
    // Marks that sizing is settled for this text and style, which stops any further 10% shrink
    // steps.
    var layoutDone by remember(text, style) { mutableStateOf(false) }

    // Each style change inside onTextLayout recomposes this Text, which lays out again and calls
    // onTextLayout once more, so the checks below run as a loop.
    Text(
        text = text,
        modifier = modifier,
        style = currentStyle,
        color = color,
        textAlign = textAlign,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
        onTextLayout = { result ->
            if (fallbackStyle != null && result.lineCount > fitLines && currentStyle != fallbackStyle) {
                // Once the fallback is in use, currentStyle equals fallbackStyle, so this branch
                // can't fire again. For the translated text, isExpand then passes titleStyle as
                // the base style, which resets the remembered state to titleStyle, and the
                // fallback still matches.
                currentStyle = fallbackStyle
                onStyleChanged(true)
            } else if (result.hasVisualOverflow && !layoutDone) {
                // Each step multiplies the current size but copies the base style, so only
                // fontSize changes. With 32 sp and a 16 sp minimum, the size goes 28.8, 25.92,
                // 23.33, 21.0, 18.9, 17.0, 15.3 and then stops, since 15.3 is not above 16.
                val fontSize = currentStyle.fontSize
                if (fontSize > minFontSize) {
                    // Shrink by 10% from the base style until the minimum size is reached
                    currentStyle = style.copy(fontSize = fontSize * 0.9)
                } else {
                    // Once layoutDone is set it stays for this text and style, so a later
                    // overflow will not shrink the text again.
                    layoutDone = true
                }
            } else {
                // A layout with no visual overflow and no fallback switch ends the sizing at once.
                layoutDone = true
            }
        }
    )
}

// Text styles
private val displayStyle = TextStyle(
    fontSize = 32.sp,
    fontWeight = FontWeight.SemiBold,
    lineHeight = 32.sp
)
/**
 * Serves as both the expanded style and the fallback for the translated text, so the equality
 * check in AutoSizeText compares like with like.
 */
private val titleStyle = TextStyle(
    fontSize = 24.sp,
    fontWeight = FontWeight.SemiBold,
    lineHeight = 30.sp,
    letterSpacing = (-0.456).sp
)
private val bodyStyle = TextStyle(
    fontSize = 24.sp,
    fontWeight = FontWeight.Normal,
    lineHeight = 30.sp,
    letterSpacing = (-0.456).sp
)
private val captionStyle = TextStyle(
    fontSize = 14.sp,
    fontWeight = FontWeight.Normal,
    lineHeight = 20.sp,
    letterSpacing = (-0.084).sp
)

/**
 * Uppercases only a lowercase first character, so "hola" becomes "Hola" while "Hola" and "123"
 * come back unchanged.
 */
private fun String.capitalizeFirst(): String {
    if (isEmpty()) return this
    if (containsRtlText(this)) return this
    val first = this[0]
    return if (first.isLowerCase()) {
        first.uppercaseChar() + this.substring(1)
    } else {
        this
    }
}

private fun languageCodeToName(code: String, locale: Locale): String {
    val name = Locale.forLanguageTag(code).getDisplayLanguage(locale)
    // When Java has no display name for the tag, the raw code is shown instead, so the label is
    // never blank for a non-empty code.
    return if (name.isBlank()) code else name
}

/**
 * With "es" and "en" in English this gives "Spanish → English". An empty code becomes "Unknown",
 * and null data gives an empty string.
 */
fun translationData(data: TranslationDataV2?, displayLocale: Locale = Locale.ENGLISH): String {
    if (data == null) return ""
    val source = if (data.sourceLanguage.isNotEmpty()) languageCodeToName(data.sourceLanguage, displayLocale) else "Unknown"
    val target = if (data.targetLanguage.isNotEmpty()) languageCodeToName(data.targetLanguage, displayLocale) else "Unknown"
    return "$source → $target"
}

private fun containsRtlText(text: String): Boolean {
    if (text.isEmpty()) return false
    val rtlRanges = listOf(
        '\u0600'..'\u06FF', '\u0750'..'\u077F', '\u08A0'..'\u08FF',
        '\uFB50'..'\uFDFF', '\uFE70'..'\uFEFF', '\u0590'..'\u05FF',
        '\u07C0'..'\u07FF'
    )
    // Only the first character decides, so text that merely contains right-to-left letters later
    // still counts as left-to-right here.
    val firstChar = text.first()
    return rtlRanges.any { firstChar in it }
}
