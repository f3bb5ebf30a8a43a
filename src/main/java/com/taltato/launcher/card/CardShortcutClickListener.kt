/*
 * Binds and handles one shortcut row in a card's popup. bindView sets the row's icon and label.
 * For share-card shortcuts it also adds a red dot to the label until a shared preference records a
 * click. onClick closes the popup held through setPopupContainer, which must be set beforehand for
 * the popup to close. It then either starts the remote card's activity or launches the share card
 * with permission, and logs the click.
 */
package com.taltato.launcher.card

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.events.ShortcutTracker
import app.events.WidgetLogger
import app.status.AppIconLabelProvider
import app.status.RemoteCardDeepShortcut
import app.status.ShareCardDeepShortcut
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherPrefs
import com.android.launcher3.R
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.popup.NTArrowPopup
import com.taltato.launcher.popup.NTPopupContainer
import kotlin.math.max
import kotlin.math.roundToInt

class CardShortcutClickListener(
    private val itemInfo: CardWidgetItemInfo,
    private val shortcut: AppIconLabelProvider,
) : View.OnClickListener {

    // persist a reference to popup
    private var popupContainer: NTPopupContainer<*>? = null

    private fun closePopup(wasMoved: Boolean) {
        this@CardShortcutClickListener.popupContainer?.close(wasMoved)
    }

    fun bindView(iconView: ImageView, labelView: TextView) {
        val context = iconView.context
        // Pad the icon down to "card_deep_shortcut_icon_size"
        val iconSize = context.resources.getDimension(R.dimen.card_deep_shortcut_icon_size).roundToInt()
        val icon = shortcut.getIcon(context)
        // Centers the icon at the target size; for example width 120 and iconSize 80 give 20 on
        // each side. A negative layout width such as WRAP_CONTENT is clamped to 0.
        val padding = max((iconView.layoutParams.width - iconSize) / 2, 0)
        iconView.setPadding(padding, padding, padding, padding)
        iconView.setImageDrawable(icon)
        iconView.background = null

        labelView.text = shortcut.getLabel(context)

        if (shortcut is ShareCardDeepShortcut) {
            // Render red dot until this share card shortcut has been clicked
            val clicked = LauncherPrefs.get(iconView.context).get(LauncherPrefs.SHARE_CARD_SHORTCUT_CLICKED)
            if (!clicked) {
                // Order is start, top, end, bottom; the red dot replaces only the end drawable.
                val drawables = labelView.compoundDrawablesRelative

                // setCompoundDrawablesRelative uses the drawable's existing bounds, so they must
                // be set to the intrinsic size or the dot would not show.
                val redDotDrawable = labelView.context.getDrawable(R.drawable.card_shortcut_red_dot)?.apply {
                    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                }
                labelView.setCompoundDrawablesRelative(
                    drawables[0],
                    drawables[1],
                    redDotDrawable,
                    drawables[3]
                )
            }
        }
    }

    fun getShortcut(): AppIconLabelProvider {
        return shortcut
    }

    fun setPopupContainer(c: NTPopupContainer<*>?) {
        this.popupContainer = c
    }

    // on shortcut click
    override fun onClick(v: View) {
        ShortcutTracker.reportAppShortcutTap()

        // Only an NTArrowPopup has a highlighted icon to hide; other containers are just closed.
        val noticePopup = this@CardShortcutClickListener.popupContainer as? NTArrowPopup<*>
        noticePopup?.hideHighlightIconView()
        closePopup(false)
        val itemInfo = itemInfo

        v.tag = itemInfo
        // clear the pending install flag
        itemInfo.isPendingInstall = false
        // With no created launcher activity, nothing is launched, although the popup is already
        // closed and the tap recorded.
        val launcher = Launcher.ACTIVITY_TRACKER.createdContext as NTLauncher?
        if (launcher != null) {
            if (shortcut is RemoteCardDeepShortcut) {
                // The card's view for the widget id is passed to startActivitySafely together with
                // the intent built for that id.
                launcher.startActivitySafely(
                    launcher.getCardForWidgetId(itemInfo.widgetId),
                    shortcut.createWidgetIntent(itemInfo.widgetId),
                    itemInfo
                )
            } else if (shortcut is ShareCardDeepShortcut) {
                // Set the pref that the share card shortcut has been clicked
                val context = v.context
                val pref = LauncherPrefs.get(context)
                // The flag is written only once; the red dot then disappears the next time
                // bindView runs, not on the view already shown.
                with(LauncherPrefs.SHARE_CARD_SHORTCUT_CLICKED) {
                    if (!pref.get(this)) pref.put(this, true)
                }
                // Launch the share card from its shortcut
                launcher.cardWidgetHost?.launchCardWithPermission(launcher, itemInfo.widgetId, shortcut.getMetaInfo(), 21)
                // The share id is looked up from the model by widget id and logged with the card's
                // name.
                val shareId = launcher.getModel().getShareCardModel().getShareIdForCard(itemInfo.widgetId)
                val details = shortcut.getMetaInfo()
                WidgetLogger.logShareCardClick(shareId, details.getCardName(context), 0)
            }
        }
    }
}
