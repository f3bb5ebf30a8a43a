/*
 * Renders one gallery search category as a header above a grid of thumbnail previews. The header's
 * action opens the see-more intent taken from the first result. Tapping a thumbnail opens that
 * result's edit intent on its content URI. Both launches go through SearchActions.startSafely with
 * a lambda that sets FLAG_ACTIVITY_NEW_TASK, starts the activity with SearchActions options and
 * then reports the tap to SearchTracker. Results whose mediaType is 1 are treated as videos and
 * get a small indicator badge over the image.
 */
package app.gallery

import app.search.category.SearchCategory
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.search.components.customGrid
import app.search.components.header
import app.events.SearchTracker
import com.android.launcher3.R
import com.taltato.essential.search.data.model.GallerySearchResult
import launcher.extras.SearchActions
import coil.compose.AsyncImage

@Composable
fun GalleryItem(modifier: Modifier = Modifier, category: SearchCategory) {
    // Running numbers used in the accessibility descriptions of videos and images.
    var videoIndex = 1
    var imageIndex = 1
    val context = LocalContext.current
    // The category's results must be non-empty and every entry must be a GallerySearchResult,
    // because each one is cast and first() is taken. The cached intent is rebuilt only when the
    // category changes.
    val intent = remember(category) {
        category.results.map { it as GallerySearchResult }.first().seeMoreIntent
    }
    val previewAssets = remember(category) {
        // Shows 8 previews when at least 8 results exist, otherwise up to 4. For example, 10
        // results show 8, 6 results show 4, and 3 results show 3, since take stops at the list
        // end.
        val limit = if (category.results.size >= 8) 8 else 4
        category.results.take(limit)
    }
    Column(modifier = modifier, verticalArrangement = Arrangement.Top) {
        header(
            title = stringResource(category.titleRes),
            action = { launchGuarded(context, intent) }
        )
        customGrid(
            results = previewAssets
        ) { galleryInfo, _ ->
            if (galleryInfo is GallerySearchResult) {
                val info = galleryInfo
                val uri = info.thumbnailUri
                // The counters advance as each cell composes, so videos and images are numbered
                // separately. Three cells ordered video, image, video get video 1, image 1 and
                // video 2.
                var string = if (info.mediaType == 1) stringResource(R.string.essential_search_video, videoIndex++) else stringResource(R.string.essential_search_img, imageIndex++)
                val fillMaxSize = Modifier.fillMaxSize()
                // The 24 dp round, 40% black badge sits at the cell's bottom-start corner and is
                // used only for the video indicator.
                val modifier2 = Modifier.align(Alignment.BottomStart).padding(6.dp).clip(CircleShape).size(24.dp).background(Color.Black.copy(alpha = 0.4f))
                AsyncImage(uri, string, fillMaxSize.clickable(onClick = { launchEditGuarded(context, info) }), contentScale = ContentScale.Crop)
                // Returning early after the image means only mediaType 1 cells draw the indicator
                // icon.
                if (info.mediaType != 1) {
                    return@customGrid
                }
                Icon(painter = painterResource(R.drawable.ic_video_indicator), tint = null, contentDescription = null, modifier = modifier2)
            }
        }
    }
}

private fun launchGuarded(context: Context, intent: Intent) {
    SearchActions.startSafely(context, intent) { launchActivity(context, intent) }
}

private fun launchActivity(context: Context, intent: Intent) {
    // Plain assignment replaces any flags already on the intent. NEW_TASK lets a non-activity
    // context start it.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(intent, SearchActions.makeActivityOptions(null))
    // The title tap is reported only when the intent names an explicit component.
    val packageName = intent.component?.packageName
    packageName?.let(SearchTracker::reportAppTitleTap)
}

private fun launchEditGuarded(context: Context, result: GallerySearchResult) {
    SearchActions.startSafely(context, result.editIntent) { launchEdit(context, result) }
}

private fun launchEdit(context: Context, result: GallerySearchResult) {
    val editIntent = result.editIntent
    editIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    // This writes the content URI into the result's own editIntent object before launching it.
    editIntent.data = result.contentUri
    context.startActivity(editIntent, SearchActions.makeActivityOptions(null))
    SearchTracker.reportSearchResultTap(result)
}
