/*
 * Builds and binds the rows of the private-space apps grid, acting as a SearchAdapterProvider for
 * the all-apps adapter. onCreateViewHolder inflates a layout for each supported view type and
 * attaches the focus, click and long-click listeners held in fields. onBindView then fills each
 * icon from the AppInfo at the same position in the shared AlphabeticalAppsList. Focus and click
 * listeners are read only at creation, so setFocusListener and setClickListener must run before
 * holders are created. isViewSupported and getItemsPerRow tell the grid which types this provider
 * handles and how many columns each one spans.
 */
package app.privatespace.apps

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
import com.android.launcher3.touch.ItemLongClickListener
import com.android.launcher3.views.ActivityContext
import com.taltato.launcher.privatespace.view.isPrivateSpaceApp

/**
 * The constructor casts activityContext to ActivityContext, so a Context that does not implement
 * it fails with ClassCastException at construction.
 */
class PrivateSpaceAdapterProvider(activityContext: Context, private val apps: AlphabeticalAppsList<*>) : SearchAdapterProvider(activityContext as ActivityContext){

    private val context: Context = activityContext
    private var focusListenerField: View.OnFocusChangeListener? = null

    private var clickListener: View.OnClickListener? = null
    /**
     * This listener is used both when 65536 rows are created and each time they are bound.
     */
    private var longClickListener: View.OnLongClickListener? = ItemLongClickListener.INSTANCE_ALL_APPS


    fun setFocusListener(focusListener: View.OnFocusChangeListener) {
        focusListenerField = focusListener
    }

    fun setClickListener(c: View.OnClickListener?) {
        clickListener = c
    }

    override fun clearHighlightedItem() {}
    /**
     * Any other type spans the grid's usual count, e.g. 4096 with a default of 5 gives 5.
     */
    override fun getItemsPerRow(viewType: Int, defaultItemsPerRow: Int): Int {
        // Title and empty rows take a whole row
        return if (viewType == 2048 || viewType == 8192 || viewType == 16384)
            1
        else
            defaultItemsPerRow
    }

    override fun isViewSupported(viewType: Int): Boolean {
        // These are exactly the six types onCreateViewHolder handles; any other type reaching it
        // throws.
        return intArrayOf(2048, 4096, 8192, 16384, 32768, 65536).contains(viewType)
    }

    override fun launchHighlightedItem(): Boolean {
        // Returning false reports that no highlighted item was launched.
        return false
    }

    /**
     * Position indexes apps.getAdapterItems(), so the list must match what the adapter shows.
     * Types 2048, 16384 and 8192 need no binding because their content is fixed when they are
     * created.
     */
    override fun onBindView(holder: BaseAllAppsAdapter.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            4096 -> {
                val privateItem = apps.getAdapterItems()[position]
                val icon: BubbleTextView = holder.itemView.requireViewById(R.id.icon)

                icon.reset()
                icon.applyFromApplicationInfo(privateItem.itemInfo as AppInfo)

                // A missing description becomes an empty string, and the action label is added
                // after a newline.
                val oldDesc = icon.contentDescription?.toString() ?: ""
                icon.contentDescription = oldDesc + "\n" + context.getString(R.string.remove_drop_target_label)
                // The row's tag holds its view type, so code that has only the view can tell 4096
                // rows from 32768 rows.
                holder.itemView.tag = 4096
            }

            32768 -> {
                val otherItem = apps.getAdapterItems()[position]
                val otherIcon: BubbleTextView = holder.itemView.requireViewById(R.id.icon)

                otherIcon.reset()
                otherIcon.applyFromApplicationInfo(otherItem.itemInfo as AppInfo)

                val oldDesc = otherIcon.contentDescription?.toString() ?: ""
                otherIcon.contentDescription = oldDesc + "\n" + context.getString(R.string.widget_add_button_label)
                holder.itemView.tag = 32768
            }

            65536 -> {
                val appItem = apps.getAdapterItems()[position]
                // In this type the inflated view is itself the BubbleTextView, whereas the 4096
                // and 32768 rows find the icon as a child by R.id.icon.
                val appIcon = holder.itemView as BubbleTextView

                appIcon.reset()
                appIcon.applyFromApplicationInfo(appItem.itemInfo as AppInfo)

                // Private space apps cannot be long-pressed
                if (isPrivateSpaceApp(appItem.itemInfo as AppInfo)) {
                    // Both branches are needed because holders are recycled. A view last bound to
                    // a private-space app gets its listener back here when reused for another app.
                    appIcon.setOnLongClickListener(null)
                } else {
                    appIcon.setOnLongClickListener(longClickListener)
                }
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup?, viewType: Int): BaseAllAppsAdapter.ViewHolder {
        when (viewType) {
            65536 -> {
                val adapterItem = inflater.inflate(R.layout.private_space_item_app, parent,false) as BubbleTextView

                // The same factor is applied to the icon in every branch that has one.
                adapterItem.setLongPressTimeoutFactor(0.625f)
                adapterItem.setOnFocusChangeListener(focusListenerField)
                // Here click goes on the icon itself. In the 4096 and 32768 branches, click goes
                // on the container and focus on the child icon.
                adapterItem.setOnClickListener(clickListener)
                adapterItem.setOnLongClickListener(longClickListener)

                // Ensure the all apps view height is set the same this its container cell height
                val lp = adapterItem.layoutParams
                // This cast holds because the constructor already required the context to be an
                // ActivityContext.
                lp.height = (context as ActivityContext).deviceProfile.allAppsCellHeightPx

                return BaseAllAppsAdapter.ViewHolder(adapterItem)
            }

            4096 -> {
                val adapterItemPriv = inflater.inflate(R.layout.private_space_edit_item_private_app, parent,false)
                val icon: BubbleTextView = adapterItemPriv.requireViewById(R.id.icon)

                icon.setLongPressTimeoutFactor(0.625f)
                icon.setOnFocusChangeListener(focusListenerField)
                adapterItemPriv.setOnClickListener(clickListener)

                // Ensure the all apps view height is set the same this its container cell height
                val lp = icon.layoutParams
                lp.height = (context as ActivityContext).deviceProfile.allAppsCellHeightPx

                return BaseAllAppsAdapter.ViewHolder(adapterItemPriv)
            }

            32768 -> {
                val adapterItemOther = inflater.inflate(R.layout.private_space_edit_item_other, parent,false)
                val otherIcon: BubbleTextView = adapterItemOther.requireViewById(R.id.icon)

                otherIcon.setLongPressTimeoutFactor(0.625f)
                otherIcon.setOnFocusChangeListener(focusListenerField)
                adapterItemOther.setOnClickListener(clickListener)

                // Ensure the all apps view height is set the same this its container cell height
                val otherlp = otherIcon.layoutParams
                otherlp.height = (context as ActivityContext).deviceProfile.allAppsCellHeightPx

                return BaseAllAppsAdapter.ViewHolder(adapterItemOther)
            }

            2048 -> {
                // Both title types inflate the same layout and differ only in the string set on
                // its text view.
                val adapterItemPrivTitle = inflater.inflate(R.layout.private_space_edit_item_title, parent,false)
                val divTitle: TextView = adapterItemPrivTitle.requireViewById(R.id.tv_edit_item_title)
                divTitle.setText(R.string.ps_private_apps)
                return BaseAllAppsAdapter.ViewHolder(adapterItemPrivTitle)
            }

            16384 -> {
                val adapterItemNonPrivTitle = inflater.inflate(R.layout.private_space_edit_item_title, parent,false)
                val adapterTitle : TextView = adapterItemNonPrivTitle.requireViewById(R.id.tv_edit_item_title)
                adapterTitle.setText(R.string.nt_not_hidden_app_icons_category)
                return BaseAllAppsAdapter.ViewHolder(adapterItemNonPrivTitle)
            }

            8192 -> {
                // The 8192 row is a fixed layout with no listeners and nothing to bind.
                val nothingremove = inflater.inflate(R.layout.private_space_edit_item_none, parent,false)
                return nothingremove.let { BaseAllAppsAdapter.ViewHolder(it) }
            }

            else -> {
                // Reached for any type outside the six handled above.
                throw RuntimeException("Unexpected view type" + viewType)
            }
        }
    }

}
