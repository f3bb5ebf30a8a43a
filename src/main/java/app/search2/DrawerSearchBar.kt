/*
 * Draws the app drawer's search bar. It takes search state from a view model supplied by Koin and
 * draws nothing while the search flag flow is false. Otherwise it wraps a MorphingSearchBar in a
 * Box that paints a scrim rectangle behind it. Query edits, searches, resets and focus gains all
 * go back to the view model, while the search key is handled by an IME dispatcher built for each
 * context.
 */
package app.search2

import searchui.LocalViewTracker
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.androidx.compose.koinViewModel
import searchactions.searchActionFor
import app.search.components.MorphingSearchBar
import app.search.components.rememberKeyboardPaddingState
import searchbar.sectionLayout
import searchdimens.searchBarHorizontalPadding
import searchdimens.searchBarInsets
import app.markdown.SearchQueryState
import normevo.MonoThemeColors

/**
 * Search bar of the app drawer.
 */
@Composable
fun DrawerSearchBar() {
    val searchVM: SearchViewModel = koinViewModel()
    // This is kept as a State object rather than unwrapped, so callbacks that read st.value when
    // they run see the latest UI state.
    val st = searchVM.searchUiState.collectAsStateWithLifecycle()
    // The field is offered only where search is on (its scenes open and its searches start only then).
    if (!searchVM.essentialSearchHelper.searchBarUiInfo.flagFlow.collectAsStateWithLifecycle().value) return
    val view = LocalView.current
    val context = LocalContext.current
    val fm = LocalFocusManager.current
    val vt = LocalViewTracker.current
    // The dispatcher is rebuilt only when the context changes.
    val ime = remember(context) { SearchImeEventDispatcher(context) }
    // This remember has no keys, so the lambda keeps the vt, fm and view from the first
    // composition, but it reads st.value on each call.
    val onSearch: () -> Unit = remember {
        {
            ime.dispatch(st.value, vt, fm, view)
        }
    }
    // first: horizontal inset, second: top inset of the scrim behind the bar
    val padding = searchBarInsets()
    // The empty callback means keyboard padding updates trigger no extra work here, and only
    // imeVisible is read.
    val keyboardPadding = rememberKeyboardPaddingState(searchVM, updateCallback = {})
    val keyboardOpen = keyboardPadding.imeVisible.collectAsStateWithLifecycle()
    val modifier =
        Modifier.fillMaxWidth().drawWithCache {
            // The scrim colour is resolved when the draw cache is built and is reused on every
            // draw until the cache is invalidated.
            val scrimColor = Color(MonoThemeColors.getAllAppsScrimColor(context))
            onDrawBehind {
                val horizontalInset = padding.first.toPx()
                val topInset = padding.second.toPx()
                // For example, on a 400 px wide bar with a 16 px inset, the rect is 368 px wide,
                // starts at x = 16 and leaves equal gaps on both sides.
                val rectWidth = size.width - horizontalInset * 2
                val rectHeight = size.height - topInset
                drawRect(
                    color = scrimColor,
                    size = Size(rectWidth, rectHeight),
                    topLeft = Offset(horizontalInset, topInset)
                )
            }
        }.wrapContentHeight().imePadding()
    // With the keyboard up the side padding shrinks to 5.dp.
    val pp = if (keyboardOpen.value) 5.dp else searchBarHorizontalPadding()

    Box(
        modifier = modifier.padding(horizontal = pp).animateContentSize(tween(350, 0, FastOutSlowInEasing)).sectionLayout("MorphingSearchBar:Parent")
    ) {
        // The seventh argument is true only when queryState is SearchQueryState.Essential.
        MorphingSearchBar(
            searchVM,
            st.value.query,
            searchVM::setQuery,
            onSearch,
            Modifier.fillMaxWidth().align(Alignment.BottomCenter).sectionLayout("MorphingSearchBar"),
            searchActionFor(st.value, context, searchVM) { query -> searchVM.search(query) },
            st.value.queryState is SearchQueryState.Essential,
            searchVM::resetQuery,
            st.value.queryState,
            { searchVM.essentialSearchHelper.searchBarUiInfo.onSearchFocusGained() }
        )
    }
}
