/*
 * Gives a search result item either a highlighted background with rounded corners or a transparent
 * one.
 */
package app.search2

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.android.launcher3.R

@Composable
fun Modifier.highlightBackground(highlight: Boolean = false): Modifier {
    return if (highlight) {
        // Clipping first keeps the highlight color inside the 16 dp rounded corners.
        clip(RoundedCornerShape(16.dp))
            .background(colorResource(R.color.search_result_item_high_light_color))
    } else {
        background(colorResource(android.R.color.transparent))
    }
}
