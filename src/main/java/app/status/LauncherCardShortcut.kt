/*
 * Holds a card provider's component, whether the card is shareable, and the deep shortcuts to
 * offer for it. `build` assembles these from CardWidgetMetaInfo. Equality and hashing use all
 * three fields, so two instances with the same provider but different shortcut lists are not
 * equal.
 */
package app.status

import android.content.ComponentName
import app.binder.Logger
import com.taltato.cardservice.CardWidgetMetaInfo

class LauncherCardShortcut(
    private val provider: ComponentName,
    private val isShareable: Boolean,
    val deepShortcutList: List<AppIconLabelProvider>?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LauncherCardShortcut) return false

        if (provider != other.provider) return false
        if (isShareable != other.isShareable) return false
        // The lists are compared element by element, so the result depends on each shortcut type's
        // own equals.
        if (deepShortcutList != other.deepShortcutList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = provider.hashCode()
        result = 31 * result + isShareable.hashCode()
        // A null list hashes as 0.
        result = 31 * result + (deepShortcutList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LauncherCardShortcut(provider=$provider, isShareable=$isShareable, deepShortcutList=$deepShortcutList)"
    }


    companion object {
        /**
         * Returns null, and logs an error, when the metadata has no component. Each shortcuts2
         * entry becomes a RemoteCardDeepShortcut tied to that provider. If the card is sharable, a
         * ShareCardDeepShortcut is appended last, so two entries on a sharable card give three
         * shortcuts.
         */
        fun build(metaInfo: CardWidgetMetaInfo): LauncherCardShortcut? {
            val provider = metaInfo.component
            if (provider == null) {
                val msg =
                    "Build card shortcut error cause ${metaInfo.cardNameResId}'s provider is null."
                Logger.error("LauncherCardShortcut", msg)
                return null
            }
            val deepShortcutList: MutableList<AppIconLabelProvider> = metaInfo.shortcuts2
                .map { entry ->
                    RemoteCardDeepShortcut(
                        entry.title,
                        entry.icon,
                        provider,
                        entry.action,
                        entry.targetPackage
                    )
                }
                .toMutableList()
            if (metaInfo.isSharable) {
                deepShortcutList.add(ShareCardDeepShortcut(metaInfo))
            }
            return LauncherCardShortcut(provider, metaInfo.isSharable, deepShortcutList)
        }
    }
}
