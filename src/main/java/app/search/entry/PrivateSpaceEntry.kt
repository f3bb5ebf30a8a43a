package app.search.entry

import android.content.Context
import android.graphics.drawable.Drawable
import com.android.launcher3.BaseActivity
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.privatespace.view.openHiddenSearch
import com.taltato.essential.search.data.model.SearchResult
import com.taltato.essential.search.data.model.SearchType

/** The private space row shown when the query matches an app inside it. */
data class PrivateSpaceEntry(
    override val id: String,
    override val title: String,
    override val subtitle: String?,
    override val icon: Drawable?,
    override val score: Float,
) : SearchResult {
    override val type: SearchType
        get() = SearchType.PRIVATE_SPACE

    /** A tap opens the drawer's private space page. */
    override fun gotoDetail(context: Context) = openHiddenSearch(ActivityContext.lookupContext<BaseActivity>(context))
}
