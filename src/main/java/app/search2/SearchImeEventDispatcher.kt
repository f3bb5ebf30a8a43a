/*
 * Carries out the Enter key in search. The type of the first result section picks the action, and
 * that section's first result is the target. Apps open by clicking their matching on-screen view
 * and quick settings tiles by a synthetic tap. Gallery items open through their edit intent, and
 * other kinds through the result's own detail action, with the keyboard hidden for some types.
 */
package app.search2

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.ui.focus.FocusManager
import app.binder.Logger
import app.events.SearchTracker
import com.android.launcher3.BaseActivity
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.touch.ItemClickHandler
import com.android.launcher3.views.ActivityContext
import com.taltato.essential.search.data.model.GallerySearchResult
import com.taltato.essential.search.data.model.QSTileSearchResult
import com.taltato.essential.search.data.model.SearchType
import launcher.extras.SearchActions
import app.search.entry.AppEntry as AppSearchResult

class SearchImeEventDispatcher(
    private val context: Context
) {
    companion object

    /**
     * Resolved once at construction; simulateClick uses it to reach the drag layer.
     */
    private val activity: BaseActivity = ActivityContext.lookupContext(context)

    fun openDetail(state: SearchUiState) {
        // Does nothing when there are no sections or the first section is empty.
        val result = state.results.firstOrNull()?.results?.firstOrNull()
        result?.gotoDetail(context)
    }

    /**
     * Search enter hotkey
     * */
    fun dispatch(
        state: SearchUiState,
        androidViewTracker: DrawerSearchUI.ViewTracker,
        focusManager: FocusManager,
        view: View,
    ){
        SearchTracker.reportEnterKeyTap()
        // Because the switch uses the first section's type, each branch's search by type finds
        // that same first section. No sections gives a null type, which falls to the else branch.
        when (state.results.firstOrNull()?.type) {
            SearchType.APP -> {
                val entry =
                    state.results.firstOrNull { it.type == SearchType.APP }?.results?.firstOrNull()
                if (entry is AppSearchResult) {
                    performAppClick(entry, androidViewTracker)
                }
            }

            SearchType.QS_TILE -> {
                val section = state.results.firstOrNull { it.type == SearchType.QS_TILE }
                if (section != null) {
                    val entry = section.results.firstOrNull()
                    if (entry is QSTileSearchResult) {
                        simulateClick(entry.view)
                    }
                }
            }
            SearchType.GALLERY -> {
                val section = state.results.firstOrNull { it.type == SearchType.GALLERY }
                if (section != null) {
                    val entry = section.results.firstOrNull()
                    if (entry is GallerySearchResult) {
                        // The flags are replaced by FLAG_ACTIVITY_NEW_TASK, not added to, and the
                        // data is set to the content URI.
                        entry.editIntent.apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            data = entry.contentUri
                        }.also { context.startActivity(it, SearchActions.makeActivityOptions(view)) }
                    }
                }
            }

            SearchType.WIDGETS -> {
                val entry =
                    state.results.firstOrNull { it.type == SearchType.WIDGETS }?.results?.firstOrNull()
                if (entry != null) {
                    // Focus is cleared and the keyboard hidden before the detail opens.
                    focusManager.clearFocus(true)
                    (ActivityContext.lookupContext(context) as ActivityContext).hideKeyboard()
                    entry.gotoDetail(context)
                }
            }

            SearchType.SEARCH_WITH -> {
                hideKeyboard2(view)
            }

            SearchType.TOOLS -> {
                // nothing to do on enter
            }

            SearchType.PRIVATE_SPACE -> {
                openDetail(state)
                hideKeyboard2(view)
            }

            else -> {
                // any other type opens the first result
                openDetail(state)
            }
        }
    }

    fun hideKeyboard2(view: View) {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Hide the soft keyboard.
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }


    fun simulateClick(view: View) {
        try {
            // Simulate a click at the center of the view
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val x = location[0]
            val y = location[1]
            // Taps the view's centre in screen coordinates; for example, an 80x40 view at (100,
            // 200) is tapped at (140.0, 220.0).
            val touchX = x + view.width / 2.0f
            val touchY = y + view.height / 2.0f

            val delay = 50L
            // Each event's eventTime is 50 ms after its downTime. Down and up go through the drag
            // layer in turn, and nothing is sent if there is no drag layer.
            val downEvent = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + delay, // Explicitly set eventTime
                MotionEvent.ACTION_DOWN,
                touchX, touchY, 0
            )
            activity.dragLayer?.proxyTouchEvent(downEvent, true)
            downEvent.recycle()
            val upEvent = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis() + delay, // Explicitly set eventTime
                MotionEvent.ACTION_UP,
                touchX, touchY, 0
            )
            activity.dragLayer?.proxyTouchEvent(upEvent, true)
            upEvent.recycle()
        } catch (e: Exception) {
            // Any exception is logged and swallowed here.
            Logger.error(
                "SearchImeEventDispatcher",
                "simulateClick err: ${e.message}"
            )
        }
    }

    fun performAppClick(appSearchResult: AppSearchResult, androidViewTracker: DrawerSearchUI.ViewTracker,) {
        val entry = appSearchResult
        val appInfos = androidViewTracker.collectViews()
        for (view in appInfos) {
            // Clicks the first attached view from the tracker whose tag is an AppInfo equal to the
            // result's appInfo; nothing happens if none matches.
            if (view.tag is AppInfo && view.tag == entry.appInfo && view.isAttachedToWindow) {
                ItemClickHandler.INSTANCE.onClick(view)
                break
            }
        }
    }
}
