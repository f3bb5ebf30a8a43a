/*
 * Renders one search category as a column of tappable result rows, with a title header shown only
 * for SEARCH_WITH categories. Each result becomes a basic row with a title and optional subtitle.
 * The row has a circular icon over a soft blurred halo, a trailing arrow for Google results, and a
 * tap action. Before opening a result, the tap may rewrite the first result's detail intent to
 * point at a search URL built from the query. It then reports the tap. BackgroundBlur supplies the
 * halo drawn behind each icon.
 */
package search.searchable

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.events.SearchTracker
import app.search.components.basicComponent as BasicComponent
import app.search.components.contentContainer as ContentContainer
import app.search.components.header as Header
import app.search2.highlightBackground
import com.android.launcher3.R
import com.taltato.essential.search.data.model.GoogleSearchResult
import com.taltato.essential.search.data.model.SearchResult
import com.taltato.essential.search.data.model.SearchType
import com.taltato.launcher.search.es.AppDataManager
import app.search.category.SearchCategory
import search.SearchSettingUtil

@Composable
fun SearchableItem(
    modifier: Modifier = Modifier,
    category: SearchCategory,
    searchQuery: String
) {

    val context = LocalContext.current
    Column(modifier = modifier) {
        // Categories of any other type render their rows with no title above them.
        if (category.type == SearchType.SEARCH_WITH) {
            Header(title = stringResource(id = category.titleRes))
        }
        ContentContainer(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(0.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The index matters twice below: only the result at index 0 can get the highlight
                // background and the search-URL rewrite.
                category.results.forEachIndexed { index, searchResult ->
                    val highlightMod = Modifier.highlightBackground(category.isHighlighted && index == 0 && category.type == SearchType.WEB)
                    // Highlighting needs all three conditions, so a highlighted category of any
                    // type other than WEB shows no highlighted row.
                    BasicComponent(
                        modifier = highlightMod,
                        title = AnnotatedString(searchResult.title),
                        searchText = searchQuery,
                        text = searchResult.subtitle?.let { AnnotatedString(it) },
                        startIcon = {
                            searchResult.icon?.let { iconBitmap ->
                                Box {
                                    // Drawn before the image so the icon paints on top; both are
                                    // centered, and the halo is 2dp wider, so its blurred edge
                                    // shows around the icon.
                                    BackgroundBlur(modifier = Modifier.align(Alignment.Center))
                                    // When the result has no icon, the start slot emits nothing;
                                    // otherwise the icon value is cast to Bitmap, so results here
                                    // are expected to carry Bitmap icons.
                                    Image(
                                        modifier = Modifier
                                            .align(Alignment.Center)
                                            .size(dimensionResource(id = R.dimen.list_item_app_icon_size))
                                            .clip(CircleShape),
                                        bitmap = (iconBitmap as Bitmap).asImageBitmap(),
                                        contentDescription = null
                                    )
                                }
                            }
                        },
                        endIcon = {
                            if (searchResult is GoogleSearchResult) {
                                // Only GoogleSearchResult rows get this trailing arrow; other
                                // result types leave the end slot empty.
                                Icon(
                                    painter = painterResource(id = R.drawable.header_arrow),
                                    contentDescription = null
                                )
                            }
                        },
                        action = {
                            searchResult.detailIntent?.let {
                                // The first result opens a search URL built from the query unless the flag is set
                                if (!AppDataManager.get(context).skipSearchUrl().value && index == 0) {
                                    // This runs only for a result that has a detail intent;
                                    // results without one skip the rewrite and still go to
                                    // gotoDetail below.
                                    val searchUrl =
                                        SearchSettingUtil.getSearchUrl(context, searchQuery)
                                    // Setting data on the intent changes what gotoDetail opens for
                                    // this tap, replacing whatever data the intent already
                                    // carried.
                                    it.data = Uri.parse(searchUrl)
                                }
                            }

                            searchResult.gotoDetail(context)
                            SearchTracker.reportWebOrThirdAppTap(searchResult)
                        }
                    )
                }
            }
        }
    }
}

/**
 * Draws a faint shadow ring: a circle at 10% black, the size of an app icon, inside a box 2dp
 * larger. The box is blurred by 1dp, and the Unbounded edge treatment lets the blur spread past
 * the box bounds instead of being clipped.
 */
@Composable
fun BackgroundBlur(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(dimensionResource(id = R.dimen.list_item_app_icon_size) + 2.dp)
            .blur(1.dp, edgeTreatment = BlurredEdgeTreatment.Unbounded),
        contentAlignment = Alignment.TopStart
    ) {
        // The inner circle matches the icon size exactly, so the blur is what makes the shadow
        // visible beyond the icon's edge.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .size(dimensionResource(id = R.dimen.list_item_app_icon_size))
                .clip(CircleShape)
                .background(Color.Black.copy(alpha = 0.1f))
        )
    }
}
