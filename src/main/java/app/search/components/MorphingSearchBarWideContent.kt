/*
 * Picks the side controls of a morphing search bar. It shows a restore button or an 8dp gap while
 * collapsed, or a clear button once the field holds text. Visibility reads expansion state and the
 * current values of two animations, so the choice updates as they run. The clear button appears
 * only when the leading slot is hidden, so the two never show together.
 */
package app.search.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
private fun MorphingSearchBarWideContentBody(
    isActive: Boolean,
    isExpanded: MutableState<Boolean>,
    alphaAnim: Animatable<Float, AnimationVector1D>,
    widthAnim: Animatable<Float, AnimationVector1D>,
    isFocused: Boolean,
    placeholder: String?,
    query: String,
    onQueryChange: (String) -> Unit,
    clearOffset: State<Dp>,
    backState: State<() -> Unit>,
    clearState: State<() -> Unit>,
    focusRequester: FocusRequester,
    iconColor: Color,
    queryState: MutableState<TextFieldValue>,
) {
    // The leading slot is shown while collapsed and idle or mid-animation, and either focused or showing a placeholder
    val showLeading = isActive && !isExpanded.value && (alphaAnim.value == 0f || (alphaAnim.value > 0f && widthAnim.value > 0f)) &&
        (isFocused || (placeholder != null && query.isEmpty()))
    // Example: alpha 0 passes whatever the width. Alpha 0.5 with width 0 fails. Alpha 0.5 with
    // width 10 passes.
    if (showLeading) {
        // The end padding follows clearOffset, read at composition.
        Box(
            modifier = Modifier.padding(end = clearOffset.value),
            contentAlignment = Alignment.Center
        ) {
            if (placeholder != null && query.isEmpty()) {
                // The back and clear callbacks are read from State at click time, so the latest
                // lambdas run without recomposing the button. Focus is requested between the two
                // calls. The width animation is passed as the icon's alpha.
                IconButton(
                    onClick = { backState.value.invoke(); focusRequester.requestFocus(); clearState.value.invoke() },
                    content = { RestoreIconContent(iconColor, alpha = widthAnim) },
                    modifier = Modifier.size(24.dp)
                )
            } else {
                // The bar is focused with a query, or has no placeholder, so a fixed 8dp gap takes
                // the slot instead of a button.
                Spacer(Modifier.width(8.dp))
            }
        }
    }
    // This checks queryState's text, not query, so it follows the field value held in queryState.
    val showTrailing = !showLeading && queryState.value.text.isNotEmpty()
    if (showTrailing) {
        // Clearing only reports an empty string through onQueryChange. The field value is left for
        // the caller to update.
        IconButton(
            onClick = { onQueryChange(""); },
            content = clearIconContent
        )
    }
}
