/*
 * Renders a collapsible list of sources as a tappable header row and an animated list of sources
 * below it. The header shows a rotating arrow icon and a pluralized source count. A remembered
 * boolean flips on each header tap and drives both the arrow rotation and the visibility of the
 * list. Each source row shows a favicon with a soft circular shadow, a one-line title, an optional
 * citation number and an optional second line, and a tap on the row hands the source's url to the
 * platform UriHandler. Nothing is emitted when the list is empty.
 */
package app.markdown

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextGeometricTransform
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.binder.Logger
import app.typography.AppTextStyles
import com.android.launcher3.R
import coil.compose.AsyncImage

private val iconSize = 8.dp
private val circleSize = 18.dp
val gap = 12.dp
/**
 * Used below only as the blur radius of the favicon's shadow, not as the width of a drawn stroke.
 */
val strokeWidth = 1.dp
private val backgroundColor = Color(0xFFF2F2F2)
private val smallGap = 4.dp
private val iconGap = 6.dp
private val rowPaddingVertical = 5.dp
private val topPadding = 6.dp
private val textGap = 4.dp

/**
 * Style of each row's first line, which shows secondaryText when present and primaryText
 * otherwise.
 */
private val titleStyle = TextStyle(
    fontSize = 12.sp,
    fontWeight = FontWeight.Normal,
    fontFeatureSettings = "\"ss01\"",
    lineHeight = 16.sp,
)

/**
 * Larger, medium-weight style used for primaryText on a second line, which only appears when
 * secondaryText is non-null.
 */
private val subtitleStyle = TextStyle(
    fontSize = 16.sp,
    fontWeight = FontWeight.Medium,
    fontFeatureSettings = "\"ss01\"",
    letterSpacing = (-0.176).sp,
    lineHeight = 16.sp,
)

/**
 * paddingStart is a plain Int turned into dp, and it indents only the header row, not the expanded
 * rows.
 */
@Composable
fun ExpandableSourcesList(
    sources: List<SourceItem>,
    modifier: Modifier = Modifier,
    paddingStart: Int = 4
) {
    // Returning early means an empty list leaves no header, count or spacing at all.
    if (sources.isEmpty())
        return

    val uriHandler = LocalUriHandler.current
    // Starts collapsed, and because it uses remember rather than rememberSaveable, the state
    // resets when the composable leaves composition or the activity is recreated.
    var expanded by remember { mutableStateOf(false) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
            // The whole full-width header is the tap target, and indication = null removes the
            // ripple, so the arrow rotation is the only tap feedback.
            Row(
                modifier = Modifier
                    .padding(start = paddingStart.dp)
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        expanded = !expanded
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Animates over 300 ms between 0 and -90 degrees, turning the icon a quarter turn
                // counter-clockwise when expanded and back when collapsed.
                val rotation by animateFloatAsState(
                    targetValue = if (expanded) -90f else 0f,
                    animationSpec = tween(300)
                )
                // The content description names the action a tap will perform, so it reads
                // "collapse" while expanded and "expand" while collapsed.
                Icon(
                    painter = painterResource(R.drawable.south_east_large),
                    contentDescription = stringResource(if (expanded) R.string.collapse else R.string.expand),
                    modifier = Modifier
                        .size(iconSize)
                        .rotate(rotation)
                )

                Spacer(modifier = Modifier.width(smallGap))

                // The size is passed twice, once to pick the plural form and once as the format
                // argument that fills in the number.
                val sourceCountStr = pluralStringResource(
                    R.plurals.essential_sources_count,
                    sources.size,
                    sources.size
                )

                val annotatedString = buildAnnotatedString {
                    append(sourceCountStr)
                    // Bolds the first N characters, where N is the digit count of the size; for 12
                    // sources, characters 0 to 2 are bolded. This only hits the number when the
                    // formatted string begins with it.
                    addStyle(
                        style = AppTextStyles.labelSmallCaps.toSpanStyle().copy(
                            fontWeight = FontWeight.Bold
                        ),
                        start = 0,
                        end = sources.size.toString().length
                    )
                }

                Text(
                    text = annotatedString,
                    style = AppTextStyles.labelSmallCaps.copy(
                        fontFeatureSettings = "\"ss01\""
                    )
                )
            }

            // Size changes run for 450 ms anchored at the top edge, while the fades use their
            // default spec, so fade and size changes may finish at different times.
            AnimatedVisibility(
                visible = expanded,
                enter = fadeIn() + expandVertically(
                    animationSpec = tween(450),
                    expandFrom = Alignment.Top
                ),
                exit = fadeOut() + shrinkVertically(
                    animationSpec = tween(450),
                    shrinkTowards = Alignment.Top
                )
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = topPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Rows are emitted in list order without keys, and every row shares the single
                    // uriHandler read once above.
                    sources.forEach { source ->
                        SourceRow(
                            item = source,
                            uriHandler = uriHandler
                        )
                    }
                }
            }
        }
    }

/**
 * One tappable source entry. The vertical padding is applied after clickable, so the padded area
 * also responds to taps.
 */
@Composable
private fun SourceRow(
    item: SourceItem,
    uriHandler: androidx.compose.ui.platform.UriHandler
) {
    Column(
        modifier = Modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                try {
                    // A url of "about:blank" makes the row tap do nothing.
                    if (item.url != "about:blank") {
                        uriHandler.openUri(item.url)
                    }
                } catch (e: Exception) {
                    // Failures from openUri, such as no handler for the uri, are caught and
                    // logged, so a bad link does not crash the tap.
                    Logger.i("ExpandableSourcesList", "Error opening URL: ${e.message}", e)
                }
            }
            .padding(vertical = rowPaddingVertical),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // requiredSize keeps the icon at 18 dp even under tighter parent constraints. The
            // shadow modifier comes before clip, so the halo drawn outside the circle survives the
            // clipping, and the grey background fills behind transparent favicons.
            AsyncImage(
                model = item.faviconUrl,
                contentDescription = null,
                modifier = Modifier
                    .requiredSize(circleSize)
                    .evenCircleShadow(
                        color = Color.Black,
                        alpha = 0.25f,
                        radius = strokeWidth
                    )
                    .clip(CircleShape)
                    .background(backgroundColor),
                placeholder = AppDataManager.placeholderPainter(),
                fallback = AppDataManager.fallbackPainter()
            )

            Spacer(modifier = Modifier.width(iconGap))

            // weight(1f) gives the text the remaining row width, which lets the single-line title
            // ellipsize instead of pushing the citation number out.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Falling back to primaryText here, and showing primaryText again below only when
                // secondaryText exists, keeps primaryText from ever appearing twice.
                Text(
                    text = item.secondaryText ?: item.primaryText,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = titleStyle
                )

                // When a citation number is present, it is drawn after a 4 dp gap as a raised
                // numeral: the baseline is shifted up by 0.16 of the font size, the digits are
                // stretched 1.15 times horizontally, and the numr feature is applied.
                item.citationNumber?.let {
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = buildAnnotatedString {
                            append(it.toString())
                            addStyle(
                                style = SpanStyle(
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = FontFamily.Default,
                                    fontFeatureSettings = "\"numr\", \"ss01\"",
                                    baselineShift = BaselineShift(0.16f),
                                    textGeometricTransform = TextGeometricTransform(scaleX = 1.15f)
                                ),
                                start = 0,
                                end = it.toString().length
                            )
                        }
                    )
                }
            }
        }

        if (item.secondaryText != null) {
            Spacer(modifier = Modifier.height(textGap))

            Text(
                text = item.primaryText,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = subtitleStyle
            )
        }
    }
}

/**
 * Draws a shadow of even width around a circle centred in the element's bounds. The radius in dp
 * is converted to pixels as the blur, so 1 dp becomes 3 px at density 3, and the color's alpha is
 * replaced, giving black at 25% here.
 */
private fun Modifier.evenCircleShadow(
    color: androidx.compose.ui.graphics.Color,
    alpha: Float,
    radius: Dp
) = composed {
    this.then(
        Modifier.drawBehind {
            val frameworkPaint = Paint().asFrameworkPaint().apply {
                // The transparent fill means only the shadow layer shows; the circle's body is
                // then covered by the clipped grey background drawn on top.
                this.color = android.graphics.Color.TRANSPARENT
                // Zero x and y offsets spread the shadow evenly on all sides instead of casting it
                // in one direction.
                setShadowLayer(
                    radius.toPx(),
                    0f,
                    0f,
                    color.copy(alpha = alpha).toArgb()
                )
                this.isAntiAlias = true
            }
            // minDimension fits the circle to the shorter side of non-square bounds; with the 18
            // dp square favicon, this gives a radius of 9 dp.
            val diameter = size.minDimension
            val radiusPx = diameter / 2f
            drawContext.canvas.nativeCanvas.drawCircle(
                size.width / 2f,
                size.height / 2f,
                radiusPx,
                frameworkPaint
            )
        }
    )
}
