/*
 * A share shortcut whose icon and label come from this app's own resources. Every instance
 * therefore looks the same, and only the wrapped card metadata tells them apart.
 */
package app.status

import android.content.Context
import android.graphics.drawable.Drawable
import com.android.launcher3.R
import com.taltato.cardservice.CardWidgetMetaInfo

class ShareCardDeepShortcut(
    private val metaInfo: CardWidgetMetaInfo,
) : AppIconLabelProvider() {
    override fun getIcon(context: Context): Drawable {
        return context.resources.getDrawable(R.drawable.ic_card_shortcut_share, null)
    }

    override fun getLabel(context: Context): String {
        return context.resources.getString(R.string.share_card_shortcut_text)
    }

    fun getMetaInfo(): CardWidgetMetaInfo = metaInfo

    /**
     * Equality and hashCode both rest only on metaInfo, so two shortcuts with equal metadata count
     * as one in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShareCardDeepShortcut) return false

        if (metaInfo != other.metaInfo) return false

        return true
    }

    override fun hashCode(): Int {
        return metaInfo.hashCode()
    }

    override fun toString(): String {
        return "ShareCardDeepShortcut(metaInfo=$metaInfo)"
    }
}
