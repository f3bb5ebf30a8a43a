/*
 * Provides the Compose building blocks of the search results page: a grid of square cells, section
 * headers, the leading icon of a row, a row with a title and a query-highlighted subtitle, an app
 * grid container and the root card that the other containers draw into. contentContainer paints
 * the card background and sets LocalContentColor, so tinted icons and texts placed inside it take
 * the item text colour. appContainer and showPermissionTip both build on contentContainer.
 * startIcon picks how to draw an icon from its runtime type and hands ProfileGridIcon values to
 * profileGrid, which colours each cell through colorFor. showPermissionTip reads and bumps a
 * counter kept in LauncherPrefs, so the text of its first button depends on how often the tip was
 * put off.
 */
package app.search.components

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import app.search2.highlightBackground
import androidx.compose.ui.unit.dp
import androidx.tracing.Trace
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.R
import com.android.launcher3.views.ActivityContext
import com.taltato.essential.search.data.model.ProfileGridIcon
import com.taltato.essential.search.data.model.ProfileGridIconType
import com.taltato.essential.search.data.permission.PermissionRequestType
import com.taltato.launcher.NTLauncher
import dimens.DPConfig
import search.ellipsizedHighlight
import search.highlightMatches
import normevo.MonoThemeColors
import coil.compose.AsyncImage
import request.RequestType as PermissionScope
import privaro.StringIds
import app.typography.AppTextStyles
import app.search2.SearchViewModel

/**
 * Container component with automatic square item sizing and grid layout.
 */
@Composable
fun customGrid(
    results: List<Any>,
    columnCount: Int = 4,
    horizontalPadding: Dp = 2.dp,
    verticalPadding: Dp = 2.dp,
    content: @Composable BoxScope.(item: Any, index: Int) -> Unit
) {
    // Splits the results into rows of columnCount items; 10 results in 4 columns give rows of 4, 4
    // and 2, and the chunks are rebuilt only when the results list changes.
    val rows = remember(results) { results.chunked(columnCount) }
    // The total count across all rows, not the row length; comparing it with columnCount detects
    // the case where everything fits in one short row.
    val size = results.size
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp)),
        verticalArrangement = Arrangement.spacedBy(verticalPadding),
        horizontalAlignment = Alignment.Start,
    ) {
        rows.forEachIndexed { rowIndex, items ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(horizontalPadding),
                verticalAlignment = Alignment.Top,
            ) {
                // Free columns in this row; a last row of 2 items in 4 columns gives 2, and the
                // weighted spacer below takes that share so the cells keep the same width as in
                // full rows.
                val emptyCount = maxOf(columnCount - items.size, 0)
                items.forEachIndexed { index, item ->
                    val itemShape = when {
                        // With fewer results than columns there is only one row, and its last cell
                        // does not reach the column's rounded end edge, so it needs its own 20dp
                        // end corners; 3 results in 4 columns round the end of the third cell.
                        index == items.size - 1 && size < columnCount -> {
                            RoundedCornerShape(
                                topStart = 4.dp,
                                topEnd = 20.dp,
                                bottomEnd = 20.dp,
                                bottomStart = 4.dp
                            )
                        }

                        // Only the last cell of the second row gets a rounded bottom end; with 6
                        // results in 4 columns that is the sixth item, which sits at the grid's
                        // lower edge but short of its end.
                        index == items.size - 1 && rowIndex == 1 -> {
                            RoundedCornerShape(
                                topStart = 4.dp,
                                topEnd = 4.dp,
                                bottomEnd = 20.dp,
                                bottomStart = 4.dp
                            )
                        }

                        else -> {
                            // Inner cells get small corners; the grid's outer corners come from
                            // the 20dp clip on the surrounding Column.
                            RoundedCornerShape(4.dp)
                        }
                    }
                    // weight(1f) gives each cell one column's share of the width and
                    // aspectRatio(1f) then makes its height equal to that width.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(shape = itemShape)
                            .aspectRatio(1f),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Passes a 1-based position across the whole grid: row 1, cell 2 in 4
                        // columns gives 1 * 4 + 2 + 1 = 7.
                        content(item, rowIndex * columnCount + index + 1)
                    }
                }

                if (emptyCount > 0) Spacer(Modifier.weight(emptyCount.toFloat()))
            }
        }
    }
}


/**
 * Draws a 32dp section title row and then a 4dp gap, so callers get the spacing below it without
 * adding their own. When action is set the whole row becomes clickable and an arrow is shown at
 * the end; without it the row is plain text.
 */
@Composable
fun header(
    modifier: Modifier = Modifier,
    title:String,
    action:(() -> Unit)? = null,
) {
    // header
    Row(
        modifier
            .fillMaxWidth()
            .height(32.dp)
            .then(if (action != null) {
               // Passing null as indication means no ripple or press effect; the interaction
               // source is remembered so the same instance is kept across recompositions.
               Modifier.clickable(
                   interactionSource = remember { MutableInteractionSource() },
                   indication = null,
                   onClick = action
               )
            } else Modifier),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(title, style = AppTextStyles.titleMedium,
            modifier = Modifier.padding(start = 8.dp))
        if (action!= null) Icon(painterResource(R.drawable.header_arrow), null, Modifier
            .Companion.padding(end = 10.dp))
    }
    Spacer(Modifier.height(4.dp))
}

/**
 * Draws a ProfileGridIcon as blocks of colour filling the given size. Each row and each cell gets
 * weight 1, so they split the height and width evenly. Rows come from rows, where each row lists
 * its own cells, and from rowsOld, a flat sequence grouped in threes; when both are present all
 * their rows share the height.
 */
@Composable
fun profileGrid(
    modifier: Modifier = Modifier,
    grid: ProfileGridIcon
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        grid.rows?.forEach { row ->
            Row(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                row.cells.forEach { type ->
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxSize()
                            .background(color = colorFor(type, isSystemInDarkTheme()))
                    )
                }
            }
        }
        // The flat sequence is cut into rows of three; 7 entries give rows of 3, 3 and 1, and the
        // single cell of the last row fills the full width because it holds the only weight in
        // that row.
        grid.rowsOld?.toList()?.chunked(3)?.forEach { row ->
            Row(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                row.forEach { type ->
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxSize()
                            .background(color = colorFor(type, isSystemInDarkTheme()))
                    )
                }
            }
        }
    }
}

/**
 * Shows a card asking the user to grant search permissions, followed by an 8dp gap. "Later" adds
 * one to a counter in LauncherPrefs and closes the card; "continue" closes it and then asks the
 * view model for the permission requests.
 */
@Composable
fun showPermissionTip(
    viewModel: SearchViewModel, onDismiss:() -> Unit
) {
    val context = LocalContext.current
    // Read once per composition and not observed, so a later write shows up only when this
    // composable is composed again.
    val count = LauncherPrefs.get(context).get(LauncherPrefs.LATER_IGNORE_COUNT_IN_SEARCH_PAGE)

    contentContainer(
        shape = MaterialTheme.shapes.medium,
        padding = PaddingValues(0.dp),
    ) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Row(modifier = Modifier
                .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    painterResource(R.drawable.ic_essential_search_icon),
                    contentDescription = null,
                    modifier = Modifier.size(72.dp)
                )
                Spacer(Modifier.weight(1f))
                Column(
                    modifier = Modifier.padding(start = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(StringIds.search_app_name),
                        color = colorResource(R.color.essential_search_permission_tip_title_color),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTextStyles.headlineSmall,
                    )
                    Text(
                        stringResource(R.string.essential_search_permission_tip_subtitle),
                        color = colorResource(R.color.essential_search_permission_tip_subtitle_color),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = AppTextStyles.bodyMedium,
                    )
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(100.dp))
                        .clickable {
                            // Stores the value captured at composition plus one, then lets the
                            // caller hide the tip.
                            LauncherPrefs.get(context).put(LauncherPrefs.LATER_IGNORE_COUNT_IN_SEARCH_PAGE, count + 1)
                            onDismiss.invoke()
                        }
                        .height(40.dp)
                        .padding(start = 16.dp, end = 16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The label depends on that counter: with 0 or 1 earlier dismissals it shows
                    // the later text, and from 2 onward the dismiss text.
                    Text(
                        if (count<=1) stringResource(R.string.all_app_guide_button_later) else stringResource(
                            R.string.essential_search_dismiss),
                        color = colorResource(R.color.essential_search_permission_tip_title_color),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTextStyles.bodyMedium,
                    )
                }
                Spacer(Modifier.width(4.dp))
                Box(
                    modifier = Modifier
                        .background(
                            colorResource(R.color.essential_search_permission_button_background_color),
                            shape = RoundedCornerShape(100.dp)
                        )
                        .clip(RoundedCornerShape(100.dp))
                        .clickable {
                            // The tip is dismissed before the requests are issued. The first
                            // request always passes the ordinal of BASIC_ONLY, and the second
                            // passes the code of ES_ONLY only while essential search is not
                            // active.
                            onDismiss.invoke()
                            viewModel.attachLauncherAt(
                                ActivityContext.lookupContext<NTLauncher>(context),
                                PermissionRequestType.BASIC_ONLY.ordinal
                            )
                            if (!viewModel.isEssentialSearchActive()) {
                                viewModel.attachLauncherAt(
                                    ActivityContext.lookupContext<NTLauncher>(context),
                                    PermissionScope.ES_ONLY.code
                                )
                            }
                        }
                        .height(40.dp)
                        .padding(start = 16.dp, end = 16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        stringResource(R.string.essential_search_continue),
                        color = colorResource(R.color.essential_search_permission_button_text_color),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTextStyles.bodyMedium,
                    )
                }
            }
    }}
    Spacer(Modifier.height(8.dp))
}

/**
 * Draws a row's leading icon according to the icon's runtime type. An Int is used as a drawable
 * resource inside a box of containerSize, filled with the item container colour or with
 * transparent. A Bitmap is drawn directly, a ProfileGridIcon goes to profileGrid, and any other
 * value is given to Coil's AsyncImage as its model. withContainer and containerSize only affect
 * the Int case.
 */
@Composable
fun startIcon(
    icon: Any,
    iconSize: Dp = 40.dp,
    shape: Shape = CircleShape,
    withContainer: Boolean = true,
    containerSize: Dp = 40.dp
) {
    when (icon) {
        is Int -> {
            val backgroundColor = if (withContainer) {
                R.color.item_container_color
            } else {
                android.R.color.transparent
            }
            Box(
                modifier = Modifier
                    .background(colorResource(backgroundColor), shape)
                    .size(containerSize),
                contentAlignment = Alignment.Center,
            ) {
                // Icon tints the drawable with LocalContentColor, so inside contentContainer it
                // takes the item text colour.
                Icon(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                )
            }
        }

        is Bitmap -> {
            Image(
                bitmap = icon.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .size(iconSize)
                    .clip(shape)
            )
        }

        is ProfileGridIcon -> {
            profileGrid(
                modifier = Modifier.size(iconSize),
                grid = icon
            )
        }

        else -> {
            // Coil loads the image asynchronously and crops it to fill the square, so images that
            // are not square lose their edges rather than being letterboxed.
            AsyncImage(
                model = icon,
                contentDescription = null,
                modifier = Modifier
                    .size(iconSize)
                    .clip(shape),
                contentScale = ContentScale.Companion.Crop
            )
        }
    }
}

/**
 * Cell color of a profile grid icon for the given type and theme.
 */
fun colorFor(type: ProfileGridIconType, isDarkTheme: Boolean): Color = when (type) {
    // Each type has one colour for the dark theme and one for the light theme; THIRD reuses
    // SECOND's two colours with the themes swapped.
    ProfileGridIconType.FIRST -> if (isDarkTheme) Color(0xFFE3E3E3) else Color(0xFF2C2C2C)
    ProfileGridIconType.SECOND -> if (isDarkTheme) Color(0xFFC3C3C3) else Color(0xFF606060)
    ProfileGridIconType.THIRD -> if (isDarkTheme) Color(0xFF606060) else Color(0xFFC3C3C3)
    ProfileGridIconType.FOURTH -> if (isDarkTheme) Color(0xFF343434) else Color(0xFFD9D9D9)
    ProfileGridIconType.FIFTH -> if (isDarkTheme) Color(0xFF232323) else Color(0xFFE3E3E3)
}

/**
 * Wraps the measurement of this node in a trace section.
 */
fun Modifier.traceMeasure(sectionName: String): Modifier =
    layout { measurable, constraints ->
        Trace.beginSection(sectionName)
        // Only measurement falls inside the trace section; placement runs later, outside it.
        val placeable = measurable.measure(constraints)
        Trace.endSection()
        // Reports the child's own size and places it at the origin, so the modifier leaves the
        // layout unchanged.
        layout(placeable.width, placeable.height) {
            placeable.place(0, 0)
        }
    }

/**
 * ========================================
 * Text Component
 * ========================================
 */
/**
 * Basic text component with smart ellipsis handling.
 */
@Composable
fun basicComponent(
    modifier: Modifier = Modifier,
    title: AnnotatedString,
    searchText: String = "",
    titleStyle: TextStyle = AppTextStyles.bodyLarge,
    subtitleStyle: TextStyle = AppTextStyles.bodyMedium,
    text: CharSequence? = null,
    startIcon: (@Composable () -> Unit)? = null,
    endIcon: (@Composable () -> Unit)? = null,
    action: (() -> Unit)? = null,
    customCard: Boolean = false,
    customContent: (@Composable () -> Unit)? = null,
    horizontalPadding: Dp = 8.dp,
    verticalPadding: Dp = horizontalPadding,
) {
    // Text processing state
    val rawText = remember(text) { text?.toString() ?: "" }
    // Used only as a LaunchedEffect key, so the re-ellipsizing below runs again whenever the query
    // changes.
    val rememberedSearchText = remember(searchText) { searchText }
    // The first text shown marks matches over the whole raw text, and a null text becomes an empty
    // AnnotatedString; the state is recreated only when text changes.
    val textState = remember(text) {
        mutableStateOf(text?.let { highlightMatches(it.toString(), searchText) } ?: AnnotatedString(""))
    }

    // Layout processing
    val layoutResultState = remember { mutableStateOf<TextLayoutResult?>(null) }
    // Reading the value during composition subscribes to it, so storing a layout result recomposes
    // this function and restarts the effect keyed on it.
    val layoutResult = layoutResultState.value

    // Once a layout is known, the index where the first visible line ends (getLineEnd with
    // visibleEnd, so characters hidden by the ellipsis are left out) is used as maxLength.
    // ellipsizedHighlight then rebuilds the text around the query; if 30 characters fit, it gets
    // 30.
    LaunchedEffect(layoutResult, rememberedSearchText) {
        layoutResultState.value?.let { layout ->
            val processedText = ellipsizedHighlight(
                text = rawText,
                query = searchText,
                maxLength = layout.getLineEnd(0, true)
            )
            textState.value = processedText
        }
    }

    // Create Modifier (only for content, no padding)
    val optimizedModifier = modifier.clip(RoundedCornerShape(16.dp))
        .then(if (action != null) Modifier.clickable { action.invoke() } else Modifier)

    // Check if text is empty
    val isTextEmpty = rawText.isEmpty() || rawText==" "
    Column(
        modifier = optimizedModifier,
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(0.dp),
    ){
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = horizontalPadding, vertical = verticalPadding),
            verticalAlignment = Alignment.CenterVertically
        ){
            // The 12dp gap is added only when a start icon exists, so rows without one start flush
            // at the padding.
            startIcon?.let {
                it.invoke()
                Spacer(Modifier.width(12.dp))
            }
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = if (isTextEmpty) Alignment.CenterStart else Alignment.TopStart
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = title,
                       overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = titleStyle
                    )
                    if (!isTextEmpty) Text(
                        text = textState.value,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        onTextLayout = { result: TextLayoutResult ->
                            if (textState.value.text == rawText) {
                                layoutResultState.value = result
                            }
                        },
                        style = subtitleStyle
                    )
                }
            }
            // The 8dp gap is added only together with an end icon.
            endIcon?.let {
                Spacer(Modifier.width(8.dp))
                it.invoke()
            }
        }
        // Extra content goes below the padded row, and only when customCard is true and the
        // content is not null.
        if (customContent != null && customCard) customContent.invoke()
    }
}

/**
 * The contact rows' form of [basicComponent]: [headline] over [body], [trailing] then [extra]
 * [iconSpacing] apart at the row's end; [isExpanded] keeps the row highlighted while its actions'
 * list shows.
 */
@Composable
fun basicComponent(
    modifier: Modifier = Modifier,
    headline: AnnotatedString,
    body: CharSequence?,
    headlineStyle: TextStyle,
    bodyStyle: TextStyle,
    startIcon: @Composable () -> Unit,
    extra: @Composable () -> Unit,
    onItemClick: () -> Unit,
    searchQuery: String = "",
    isExpanded: Boolean = false,
    trailing: (@Composable () -> Unit)? = null,
    iconSpacing: Dp = 12.dp,
) = basicComponent(
    modifier = modifier.highlightBackground(isExpanded), title = headline, searchText = searchQuery,
    titleStyle = headlineStyle, subtitleStyle = bodyStyle, text = body,
    startIcon = startIcon,
    endIcon = { Row(horizontalArrangement = Arrangement.spacedBy(iconSpacing), verticalAlignment = Alignment.CenterVertically) { trailing?.invoke(); extra() } },
    action = onItemClick,
)



/**
 * ========================================
 * Layout Component
 * ========================================
 */
/**
 * Grid container for app results, placed inside a [contentContainer].
 */
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
fun appContainer(
    row: Int,
    modifier: Modifier = Modifier,
    topPadding: Dp = DPConfig.defaultGridPadding,
    leftPadding: Dp = DPConfig.defaultGridPadding,
    bottomPadding: Dp = DPConfig.defaultGridPadding,
    horizontalSpacing: Dp = DPConfig.defaultSpacing, // 水平spacing
    verticalSpacing: Dp = DPConfig.defaultSpacing, // 垂直spacing
    content: @Composable () -> Unit
) {
    // Row height comes from the row count through DPConfig and is passed on to AppGridContent.
    val rowHeight = DPConfig.rowHeight(row)
    // PaddingValues takes start, top, end, bottom, so the top edge uses bottomPadding and both
    // sides use leftPadding; topPadding goes to the grid content instead.
    contentContainer(
        modifier = modifier,
        padding = PaddingValues(leftPadding, bottomPadding, leftPadding, bottomPadding)
    ) {
        // With no overscroll configuration provided, scrollables inside the grid show no
        // overscroll effect.
        CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
            AppGridContent(
                topPadding = topPadding,
                calculatedRowHeight = rowHeight,
                horizontalSpacing = horizontalSpacing,
                verticalSpacing = verticalSpacing,
                content = content
            )
        }
    }
}

/**
 * ========================================
 * Root Component
 * ========================================
 */
@Composable
fun contentContainer(
    modifier: Modifier = Modifier,
    action: (() -> Unit)? = null,
    alpha: Float = 1f,
    shape: Shape = RoundedCornerShape(20.dp),
    padding: PaddingValues = PaddingValues(DPConfig.defaultCornerPadding),
    content: @Composable () -> Unit,
) {
    // Modifier order matters here. The alpha layer covers the background as well, the background
    // fills the full bounds before padding shrinks them, and clickable comes after padding, so
    // taps in the padding area do not fire action. Colours are read from MonoThemeColors with the
    // current context on each composition.
    val context = LocalContext.current

    // Create Modifier
    val optimizedModifier = modifier
        .graphicsLayer { this.alpha = alpha }
        .background(
            Color(MonoThemeColors.getAllSearchItemColor(context)),
            shape
        )
        .padding(padding)
        .then(if (action != null) Modifier.clickable { action.invoke() } else Modifier)

    // The content's texts and icons take the item's text colour, readable on its background.
    Box(
        modifier = optimizedModifier,
        contentAlignment = Alignment.Center
    ) { CompositionLocalProvider(LocalContentColor provides Color(MonoThemeColors.getAllSearchItemTextColor(context)), content) }
}
