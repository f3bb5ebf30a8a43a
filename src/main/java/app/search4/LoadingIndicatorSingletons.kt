/*
 * Provides one shared loading slot for Coil's SubcomposeAsyncImage: a centred circular progress
 * indicator in the theme's primary colour, inside a full-width box clipped to 12 dp rounded
 * corners.
 */
package app.search4

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope

object LoadingIndicatorSingletons {
    /**
     * Held as a property so callers can pass the same lambda instance as the loading slot; the
     * scope and loading-state arguments are ignored.
     */
    val loadingIndicator: @Composable (SubcomposeAsyncImageScope, AsyncImagePainter.State.Loading) -> Unit = { _, _ ->
        Box(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                color = MaterialTheme.colorScheme.primary
            )
        }
    }
}
