package app.markdown

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Configuration for markdown text rendering.
 */
data class MarkdownTextConfig(
    /** Text style for the document title. */
    val titleStyle: TextStyle = TextStyle(
        fontSize = 22.sp,
        fontWeight = titleFontWeight,
        lineHeight = 22.sp * 1.5f
    ),

    /** Text style for H1 headings. */
    val h1Style: TextStyle = TextStyle(
        fontSize = 18.sp,
        fontWeight = headingFontWeight,
        lineHeight = 18.sp * 1.5f
    ),

    /** Text style for H2 headings. */
    val h2Style: TextStyle = TextStyle(
        fontSize = 18.sp,
        fontWeight = headingFontWeight,
        lineHeight = 18.sp * 1.5f
    ),

    /** Text style for body text. */
    val bodyStyle: TextStyle = TextStyle(
        color = Color.Black.copy(alpha = 0.8f),
        fontSize = 16.sp,
        fontWeight = bodyFontWeight,
        lineHeight = 16.sp * 1.5f
    ),

    /** Text style for code. */
    val codeStyle: TextStyle = TextStyle(
        color = Color.Unspecified,
        fontFamily = FontFamily.Monospace,
        fontSize = 16.sp,
        fontWeight = bodyFontWeight,
        lineHeight = 16.sp * 1.5f
    ),

    /** Text style for the source line. */
    val sourceStyle: TextStyle = TextStyle(
        color = Color.Black.copy(alpha = 0.7f),
        fontSize = 14.sp,
        fontWeight = sourceFontWeight,
        lineHeight = 14.sp * 1.0f
    ),

    /** Vertical spacing between block elements. */
    val blockSpacing: Dp = 12.dp,

    /** Indentation for list items. */
    val listIndent: Dp = 4.dp,

    /** Bullet symbol for unordered lists. */
    val bulletSymbol: String = "•",

    /** Gap between bullet and list item content. */
    val bulletGap: Dp = 6.dp,

    /** Background colour for code. */
    val codeBackground: Color = Color.Unspecified,

    /** Text colour for hyperlinks. */
    val linkColour: Color = Color.Unspecified
)
