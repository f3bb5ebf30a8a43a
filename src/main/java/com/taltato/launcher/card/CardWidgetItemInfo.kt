/*
 * Models a card widget on the workspace, identified by its widget id and provider component.
 * Equality and hashing use only those two fields. When saved, it writes the id, the flattened
 * provider and the restore flags into the favorites columns. bindHostView applies the widget size
 * options once per item, and it pushes the span to span-aware host views on every call.
 */
package com.taltato.launcher.card

import android.content.ComponentName
import android.os.Process
import app.widgets.CardWidgetSizes
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherSettings
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.util.ContentWriter
import com.taltato.cardhost.CardWidgetHostView
import com.taltato.launcher.widget.SpanAwareCard

class CardWidgetItemInfo(
    val widgetId: Int, val providerName: ComponentName
) : ItemInfo() {
    /**
     * Bit flags, tested by hasRestoreFlag and isWidgetIdAllocated and stored in the RESTORED
     * column.
     */
    var restored = 0

    init {
        // Card widget item type
        itemType = 100
        // Both spans stay -1 until a caller assigns real values.
        spanX = -1
        spanY = -1
        // The item belongs to the user the current process runs as.
        user = Process.myUserHandle()
    }

    var isPendingInstall = false

    /** Whether the launch from this card animates from the card view's location. */
    var isReady = false

    var isPendingUpdate = false

    override fun getTargetComponent() = providerName

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardWidgetItemInfo) return false
        if (widgetId != other.widgetId) return false
        if (providerName != other.providerName) return false

        return true
    }

    /**
     * This is true only when every bit of flag is set, so a flag of 0 always returns true.
     */
    fun hasRestoreFlag(flag: Int): Boolean = (restored and flag) == flag

    /**
     * The hash uses the same two fields as equals, so equal items hash alike.
     */
    override fun hashCode(): Int {
        var result = widgetId.hashCode()
        result = 31 * result + providerName.hashCode()
        return result
    }

    /**
     * The flag is kept per item, so a later hostView bound to this item does not get the size
     * options again.
     */
    private var bound = false

    fun bindHostView(launcher: Launcher, hostView: CardWidgetHostView) {
        if (!bound) {
            CardWidgetSizes.updateWidgetOptions(hostView, launcher, spanX, spanY)
            bound = true
        }
        if (hostView is SpanAwareCard) {
            hostView.applyDisplaySpan(spanX, spanY)
        }
    }

    /**
     * Returns whether widget id is successfully allocated for this item.
     */
    val isWidgetIdAllocated: Boolean
        get() = (restored and 1) == 0 ||
            (restored and 0x10) == 0x10

    override fun dumpProperties(): String {
        return super.dumpProperties() + " providerName=" + providerName + " widgetId=" + widgetId
    }

    override fun onAddToDatabase(writer: ContentWriter) {
        super.onAddToDatabase(writer)
        writer.put(
            LauncherSettings.Favorites.APPWIDGET_ID, widgetId
        )
        writer.put(
            LauncherSettings.Favorites.APPWIDGET_PROVIDER, providerName.flattenToString()
        )
        writer.put(LauncherSettings.Favorites.RESTORED, restored)
    }

    companion object
}
