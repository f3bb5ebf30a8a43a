/*
 * Matches a search query against the localized private-space label and returns a PrivateSpaceInfo
 * entry on an exact match.
 */
package appinfo

import android.content.Context
import app.privatespace3.SystemPrivateAppState
import app.privatespace.PrivateSpaceInfo
import com.android.launcher3.R
import com.android.launcher3.model.data.AppInfo
import java.util.Locale

/**
 * AppInfoResolver for search term matching of private space.
 */
class PrivateSpaceSearchProvider : AppInfoResolver {
    override fun resolveAppInfo(context: Context, locale: Locale, queryTextLower: String): AppInfo? {
        val searchText = context.resources.getString(R.string.private_space_label).lowercase(locale) // lower case
        // The whole label must equal the query, so partial text such as a prefix gives null. The
        // query must already be lowercase, and a disabled private feature always gives null.
        return if (SystemPrivateAppState.getInstance(context).isPrivateFeatureEnabled() && searchText == queryTextLower) {
            PrivateSpaceInfo(context)
        } else {
            null
        }
    }
}
