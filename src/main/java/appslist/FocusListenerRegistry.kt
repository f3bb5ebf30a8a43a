/*
 * Supplies the view holders of the hidden-apps list to the all-apps adapter. Of the five
 * HiddenAppsList row types, the hidden-app and other-app types become icon rows, the none type
 * becomes an empty-state row, and the rest become title rows. The click and focus listeners stored
 * here are attached when a row is created, so only rows made after they are set get them.
 * onBindView fills app rows from the AlphabeticalAppsList item at the same position.
 */
package appslist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.launcher3.BubbleTextView
import com.android.launcher3.R
import com.android.launcher3.allapps.AlphabeticalAppsList
import com.android.launcher3.allapps.BaseAllAppsAdapter
import com.android.launcher3.allapps.search.SearchAdapterProvider
import com.android.launcher3.model.data.AppInfo
import com.android.launcher3.views.ActivityContext
import hiddenlist.HiddenAppsList

/**
 * Makes and binds the hidden-apps rows (titles, placeholder, hidden and other apps) and hands the
 * app rows the click and focus listeners set on it.
 */
class FocusListenerRegistry(
    activityContext: Context,
    private val apps: AlphabeticalAppsList<*>
) : SearchAdapterProvider(activityContext as ActivityContext) {

    private val context = activityContext
    private var focusChangeListener: View.OnFocusChangeListener? = null
    private var itemClickListener: View.OnClickListener? = null

    /** Read when rows are made: set it before the list first shows. */
    fun setFocusChangeListener(listener: View.OnFocusChangeListener) {
        focusChangeListener = listener
    }

    /** A tap on an app row (its tag is the row type, its icon's tag the app). */
    fun setOnItemClickListener(listener: View.OnClickListener) {
        itemClickListener = listener
    }

    override fun isViewSupported(viewType: Int): Boolean = viewType in VIEW_TYPES

    /** Titles and the placeholder fill a whole row. */
    override fun getItemsPerRow(viewType: Int, defaultItemsPerRow: Int): Int =
        if (viewType == HiddenAppsList.VIEW_TYPE_HIDDEN_APP || viewType == HiddenAppsList.VIEW_TYPE_OTHER_APP)
            defaultItemsPerRow else 1

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int):
        BaseAllAppsAdapter.ViewHolder = when (viewType) {
        HiddenAppsList.VIEW_TYPE_HIDDEN_APP, HiddenAppsList.VIEW_TYPE_OTHER_APP -> {
            val row = inflater.inflate(R.layout.hidden_apps_edit_item_app, parent, false)
            val icon: BubbleTextView = row.requireViewById(R.id.icon)
            icon.setOnFocusChangeListener(focusChangeListener)
            // Each icon gets the all-apps cell height from the current device profile, read each
            // time a row is created.
            icon.layoutParams.height = (context as ActivityContext).deviceProfile.allAppsCellHeightPx
            // The click listener goes on the whole row, not on the icon. The row's tag, set in
            // onBindView, tells the listener which type of app row was tapped.
            row.setOnClickListener(itemClickListener)
            BaseAllAppsAdapter.ViewHolder(row)
        }
        HiddenAppsList.VIEW_TYPE_NONE ->
            BaseAllAppsAdapter.ViewHolder(inflater.inflate(R.layout.hidden_apps_edit_item_none, parent, false))
        else -> {
            val title = inflater.inflate(R.layout.hidden_apps_edit_item_title, parent, false) as TextView
            // Any supported type that reaches this branch is a title. Only VIEW_TYPE_HIDDEN_TITLE
            // gets the hidden-apps string; the others title row gets the not-hidden category
            // string.
            title.setText(if (viewType == HiddenAppsList.VIEW_TYPE_HIDDEN_TITLE) R.string.hidden_app_name
                else R.string.nt_not_hidden_app_icons_category)
            BaseAllAppsAdapter.ViewHolder(title)
        }
    }

    override fun onBindView(holder: BaseAllAppsAdapter.ViewHolder, position: Int) {
        val type = holder.itemViewType
        // Title and none rows get fixed content when they are created, so binding does nothing for
        // them.
        if (type != HiddenAppsList.VIEW_TYPE_HIDDEN_APP && type != HiddenAppsList.VIEW_TYPE_OTHER_APP) return
        val icon: BubbleTextView = holder.itemView.requireViewById(R.id.icon)
        // The item at this position is cast to AppInfo. If the list's items and the adapter
        // positions disagree, this throws a ClassCastException instead of binding a wrong row.
        icon.applyFromApplicationInfo(apps.adapterItems[position].itemInfo as AppInfo)
        holder.itemView.tag = type
    }

    /**
     * Nothing in this list is ever highlighted, so this reports that nothing was launched, and
     * clearing has nothing to undo.
     */
    override fun launchHighlightedItem(): Boolean = false

    override fun clearHighlightedItem() {}

    companion object {
        private val VIEW_TYPES = intArrayOf(
            HiddenAppsList.VIEW_TYPE_HIDDEN_TITLE, HiddenAppsList.VIEW_TYPE_HIDDEN_APP,
            HiddenAppsList.VIEW_TYPE_NONE, HiddenAppsList.VIEW_TYPE_OTHERS_TITLE,
            HiddenAppsList.VIEW_TYPE_OTHER_APP
        )
    }
}
