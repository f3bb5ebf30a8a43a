/*
 * Defines a fixed set of Compose TextStyle values as read-only properties of a singleton, for text
 * composables to use. Only the two display styles name a family, looked up among fonts installed
 * on the device. Every other style sets fontFamily to null, so its family comes from a style it is
 * merged with or from the platform default. The styles share only that one FontFamily instance and
 * need no call order, since Kotlin builds them all once, on first access to the object.
 */
package app.typography

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

object AppTextStyles {

    // Resolved from a font family installed on the device, not from bundled resources.
    private val brandFontFamily =
        FontFamily(
            Font(DeviceFontFamilyName("NType82-Regular")),
        )

    /**
     * W100 is the thinnest standard weight. 36sp glyphs in a 40sp line leave 4sp of extra leading.
     * Centred alignment is what sets this apart from displayMedium.
     */
    val displayLarge =
        TextStyle(
            fontFamily = brandFontFamily,
            fontWeight = FontWeight.W100,
            fontSize = 36.sp,
            lineHeight = 40.sp,
            fontStyle = FontStyle.Normal,
            textAlign = TextAlign.Center,
        )

    /**
     * 16sp text in a 24sp line gives a 1.5 line-height ratio, with 8sp of extra leading per line.
     */
    val titleLarge =
        TextStyle(
            fontFamily = null,
            fontWeight = FontWeight.Medium,
            fontSize = 16.sp,
            lineHeight = 24.sp,
            fontStyle = FontStyle.Normal,
        )

    /**
     * Proportional splits the extra leading above and below each line in the ratio of the font's
     * ascent to descent. For example, 24sp minus 16sp leaves 8sp to split. Trim.None keeps that
     * space above the first line and below the last line too.
     */
    val titleMedium =
        TextStyle(
            fontFamily = null,
            fontWeight = FontWeight.W500,
            fontSize = 16.sp,
            lineHeight = 24.sp,
            lineHeightStyle =
                androidx.compose.ui.text.style.LineHeightStyle(
                    alignment = androidx.compose.ui.text.style.LineHeightStyle.Alignment.Proportional,
                    trim = androidx.compose.ui.text.style.LineHeightStyle.Trim.None,
                ),
        )

    val titleSmall =
        TextStyle(
            fontFamily = null,
            fontWeight = FontWeight.W500,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            fontStyle = FontStyle.Normal,
            textAlign = TextAlign.Center,
        )

    /**
     * Same size and weight as titleLarge (Medium equals W500), but the 20sp line height makes it
     * 4sp tighter per line.
     */
    val titleSmallProminent =
        TextStyle(
            fontFamily = null,
            fontWeight = FontWeight.Medium,
            fontSize = 16.sp,
            lineHeight = 20.sp,
            fontStyle = FontStyle.Normal,
        )

    /**
     * -0.176sp on 16sp text is -0.011em, which draws the glyphs slightly closer. Unspecified
     * alignment leaves the choice to the paragraph or a merged style.
     */
    val bodyLargeTight =
        TextStyle(
            fontFamily = null,
            fontWeight = FontWeight(400),
            fontSize = 16.sp,
            lineHeight = 24.sp,
            fontStyle = FontStyle.Normal,
            letterSpacing = (-0.176).sp,
            textAlign = TextAlign.Unspecified,
        )

    val bodyLargeSpaced =
        TextStyle(
            fontFamily = null,
            fontWeight = FontWeight.W400,
            fontSize = 16.sp,
            lineHeight = 24.sp,
            fontStyle = FontStyle.Normal,
            letterSpacing = 0.sp,
        )

    /**
     * The string uses CSS font-feature-settings syntax. It turns on the OpenType 'salt' and 'ss01'
     * features, which have an effect only if the resolved font provides them.
     */
    val bodyLargeSalt =
        TextStyle(
            fontFamily = null,
            fontWeight = FontWeight.Normal,
            fontSize = 16.sp,
            lineHeight = 24.sp,
            fontStyle = FontStyle.Normal,
            textAlign = TextAlign.Center,
            fontFeatureSettings = "'salt', 'ss01'",
        )

    val bodyLarge =
        TextStyle(
            fontFamily = null,
            fontWeight = FontWeight.W400,
            fontSize = 16.sp,
            lineHeight = 24.sp,
            lineHeightStyle =
                androidx.compose.ui.text.style.LineHeightStyle(
                    alignment = androidx.compose.ui.text.style.LineHeightStyle.Alignment.Proportional,
                    trim = androidx.compose.ui.text.style.LineHeightStyle.Trim.None,
                ),
        )

    /**
     * Same proportional leading rule as bodyLarge, scaled down: 14sp in 20sp leaves 6sp to split.
     */
    val bodyMedium =
        TextStyle(
            fontFamily = null,
            fontWeight = FontWeight.W400,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            lineHeightStyle =
                androidx.compose.ui.text.style.LineHeightStyle(
                    alignment = androidx.compose.ui.text.style.LineHeightStyle.Alignment.Proportional,
                    trim = androidx.compose.ui.text.style.LineHeightStyle.Trim.None,
                ),
        )

    /**
     * 12sp in a 16sp line leaves 4sp, split by the font's ascent-to-descent ratio.
     */
    val bodySmall =
        TextStyle(
            fontFamily = null,
            fontWeight = FontWeight.W400,
            fontSize = 12.sp,
            lineHeight = 16.sp,
            lineHeightStyle =
                androidx.compose.ui.text.style.LineHeightStyle(
                    alignment = androidx.compose.ui.text.style.LineHeightStyle.Alignment.Proportional,
                    trim = androidx.compose.ui.text.style.LineHeightStyle.Trim.None,
                ),
        )

    /**
     * Normal equals W400, so this differs from labelLarge only in centred alignment.
     */
    val labelLargeNormal =
        TextStyle(
            fontFamily = null,
            fontWeight = FontWeight.Normal,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            fontStyle = FontStyle.Normal,
            textAlign = TextAlign.Center,
        )

    val labelLarge =
        TextStyle(
            fontFamily = null,
            fontWeight = FontWeight.W400,
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )

    val labelMediumNormal =
        TextStyle(
            fontFamily = null,
            fontWeight = FontWeight.Normal,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            fontStyle = FontStyle.Normal,
        )

    /**
     * FontWeight(400) equals W400 and Normal, so this carries the same values as labelLarge.
     */
    val labelMedium =
        TextStyle(
            fontFamily = null,
            fontWeight = FontWeight(400),
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )

    /**
     * No lineHeight is set, so line spacing comes from the font's own metrics. 0.4sp on 10sp text
     * is 0.04em of added tracking.
     */
    val labelSmallCaps =
        TextStyle(
            fontFamily = null,
            fontWeight = FontWeight(500),
            fontSize = 10.sp,
            letterSpacing = 0.4.sp,
            textAlign = TextAlign.Unspecified,
        )

    /**
     * Matches displayLarge except that alignment is Unspecified and the zero letter spacing is
     * explicit.
     */
    val displayMedium =
        TextStyle(
            fontFamily = brandFontFamily,
            fontWeight = FontWeight.W100,
            fontSize = 36.sp,
            lineHeight = 40.sp,
            fontStyle = FontStyle.Normal,
            letterSpacing = 0.sp,
            textAlign = TextAlign.Unspecified,
        )

    /**
     * 20sp text in a 28sp line leaves 8sp of leading, split proportionally with no trim at the
     * block edges.
     */
    val headlineSmall =
        TextStyle(
            fontFamily = null,
            fontWeight = FontWeight.W400,
            fontSize = 20.sp,
            lineHeight = 28.sp,
            lineHeightStyle =
                androidx.compose.ui.text.style.LineHeightStyle(
                    alignment = androidx.compose.ui.text.style.LineHeightStyle.Alignment.Proportional,
                    trim = androidx.compose.ui.text.style.LineHeightStyle.Trim.None,
                ),
        )
}
