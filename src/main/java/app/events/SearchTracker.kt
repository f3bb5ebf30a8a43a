/*
 * Logs search analytics. Most taps go to the srch_result_tap event with one string entry naming
 * what was tapped; search bar choice, tool use and the color egg each get their own event.
 * srch_view is the only throttled report: it builds a key from entry point, input and result
 * counts, and it sends only when arrivalReportTimes allows that key. Result types and tool results
 * with no mapping are dropped without logging.
 */
package app.events

import android.os.Bundle
import app.layout.SearchBarType
import app.search2.SearchScene
import com.taltato.essential.search.data.model.SearchResult
import com.taltato.essential.search.data.model.SearchType
import com.taltato.essential.search.data.tools.ColorResult
import com.taltato.essential.search.data.tools.ConvertResult
import com.taltato.essential.search.data.tools.SimpleResult
import com.taltato.essential.search.data.tools.unit.UnitResult
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.ossupport.apptrack.AppTrackProxyWrapper

object SearchTracker {

    @JvmStatic
    fun reportAppsSearchTap() {
        // Sends the same payload that reportSearchResultTap sends for a SearchType.APP result.
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("srch_result_tap", Bundle().apply {
                putString("content_type", "apps");
            })
    }

    @JvmStatic
    fun reportSearchResultTap(result: SearchResult) {
        // SEARCH_WITH uses the result's own title instead of a fixed label. Any type not listed
        // yields null, and then nothing is logged.
        val value = when (result.type) {
            SearchType.APP -> "apps"
            SearchType.SHORTCUTS -> "shortcuts"
            SearchType.CONTACT -> "contacts"
            SearchType.SMS -> "messages"
            SearchType.FILES -> "files"
            SearchType.GALLERY -> "gallery"
            SearchType.CALENDAR -> "calendar"
            SearchType.SETTINGS -> "settings"
            SearchType.QS_TILE -> "qs tiles"
            SearchType.WIDGETS -> "widgets"
            SearchType.PRIVATE_SPACE -> "private space"
            SearchType.RECORDS -> "recorder"
            SearchType.SEARCH_WITH -> result.title
            else -> null
        }
        if (value == null) return

        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("srch_result_tap", Bundle().apply {
                putString("content_type", value)
            })
    }

    @JvmStatic
    fun reportColorEgg() {
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("srch_color_egg", Bundle().apply {
                putString("color_egg", "color egg");
            })
    }

    // Tap keyboard [Enter]
    @JvmStatic
    fun reportEnterKeyTap() {
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("srch_result_tap", Bundle().apply {
                // Uses enter as the key instead of content_type, so enter-key taps share the event
                // name but not the parameter.
                putString("enter", "enter");
            })
    }

    @JvmStatic
    fun reportSearchBarOption(searchBarStyle: SearchBarType) {
        // This when has no else branch, so adding a SearchBarType constant stops this code from
        // compiling until the new constant is mapped.
        val value = when (searchBarStyle) {
            SearchBarType.GOOGLE_BAR -> "Google"
            SearchBarType.NOTHING_BAR -> "Nothing"
            SearchBarType.NO_BAR -> "No search bar"
        }
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("srch_bar_option", Bundle().apply {
            putString("option_name", value)
        })
    }


    @JvmStatic
    fun reportSearchView(scene: SearchScene, duration: Long, input: Int, result: Int) {
        // Scenes other than the three listed report an empty entry name, and their throttle key
        // has no entry part.
        val entryValue = when (scene) {
            SearchScene.HOME_SCREEN_TO_SEARCH -> "dock"
            SearchScene.DRAWER_TO_SEARCH -> "app drawer"
            SearchScene.SWIPE_UP_TO_SEARCH -> "swipe up"
            else -> ""
        }

        // Keyboard input + Result quantity
        val throttleEvent = StringBuilder().let {
            // Example: a dock entry with input 3 and result 5 gives "srch_viewdock35", so each
            // distinct combination is throttled separately.
            it.append("srch_view")
            it.append(entryValue)
            it.append(input)
            it.append(result)
            it.toString()
        }

        // Sends only when arrivalReportTimes returns true for this key.
        if (!AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .arrivalReportTimes(throttleEvent)) {
            return
        }

        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("srch_view", Bundle().apply {
                putString("entry_name", entryValue)
                // Integer division by 1000 truncates, so 2500 becomes 2.
                putInt("duration", (duration / 1000).toInt())
                putInt("input", input)
                putInt("result", result)
            })
    }

    @JvmStatic
    fun reportWebOrThirdAppTap(result: SearchResult) {
        // Web results log web under the web key. Every other type logs under 3rd_app, using the
        // detail intent's package mapped to a short name.
        val (key, v) = when (result.type) {
            SearchType.WEB -> Pair("web", "web")
            else -> {
                // A null detailIntent or an unlisted package gives an empty string, which is still
                // logged.
                val value = when(result.detailIntent?.`package`) {
                    "com.android.chrome" -> "chrome"
                    "com.android.vending" -> "play store"
                    "com.google.android.apps.docs" -> "drive"
                    "com.google.android.apps.maps" -> "maps"
                    "com.google.android.googlequicksearchbox" -> "google"
                    "com.google.android.youtube" -> "youtube"
                    "com.google.android.apps.youtube.music" -> "yt music"
                    else -> ""
                }
                Pair("3rd_app", value)
            }
        }
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("srch_result_tap", Bundle().apply {
                putString(key, v);
            })
    }

    @JvmStatic
    fun reportAppTitleTap(packageName: String) {
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("srch_result_tap", Bundle().apply {
                // Logs the raw package name, unlike the mapped short names used for third-party
                // results.
                putString("title_app", packageName);
            })
    }

    @JvmStatic
    fun reportToolUsed(result: ConvertResult) {
        // A SimpleResult with a non-empty symbol counts as currency, otherwise as math. Any other
        // ConvertResult subtype yields null, and nothing is logged.
        val toolType = when (result) {
            is ColorResult -> "color"
            is UnitResult -> "unit"
            is SimpleResult -> if (result.symbol.isNotEmpty()) "currency" else "math"
            else -> null
        }

        if (toolType == null) return

        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("srch_tools", Bundle().apply {
                putString("tool_type", toolType)
            })
    }
}
