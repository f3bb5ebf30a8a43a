/*
 * Builds and holds the icon pack settings for one icon request: an integer request type, whether
 * the preloaded icon pack style is used, and an optional icon pack entity. The companion factory
 * reads the style flag and the entity from DependencyHolder for every type except 3. The type
 * predicates let callers branch on types 0, 1, 3 and 4, and equals and hashCode compare all three
 * fields.
 */
package app.iconpack2

import android.content.Context
import app.launcher.DependencyHolder

class IconPackInfo(
    private val requestType: Int,
    var usePreloadedIconPackStyle: Boolean,
    val iconPackEntity: IconPackEntity?
) {
    companion object IconPackInfoCompanion {
        fun createIconPackInfo(iconRequestType: Int, context: Context): IconPackInfo {
            // For any other type, for example 0, the entity is fetched with the context only when
            // the preloaded style is off.
            if (iconRequestType != 3) {
                val usePreloadedStyle = DependencyHolder.getInstance().isPreloadedIconPackStyleEnabled()
                // The icon pack entity is only looked up when the preloaded style is not used
                val iconPackStyleEntity =
                    if (!usePreloadedStyle) DependencyHolder.getInstance().getIconPackEntity(context) else null
                return IconPackInfo(
                    iconRequestType,
                    usePreloadedStyle,
                    iconPackStyleEntity
                )
            }
            // Type 3 always gets the preloaded style with no entity, whatever DependencyHolder
            // reports.
            return IconPackInfo(iconRequestType, true, null)
        }
    }

    val isTypeOne: Boolean
        get() = requestType == 1

    val isTypeZero: Boolean
        get() = requestType == 0

    private val isTypeThree: Boolean
        get() = requestType == 3

    private val isTypeFour: Boolean
        get() = requestType == 4

    val isTypeThreeOrFour: Boolean
        get() = isTypeThree || isTypeFour

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (!(other is IconPackInfo)) return false
        if (requestType != other.requestType) return false
        if (usePreloadedIconPackStyle != other.usePreloadedIconPackStyle) return false
        if (iconPackEntity != other.iconPackEntity) return false
        return true
    }

    override fun hashCode(): Int {
        var result = requestType.hashCode()
        result = result * 31 + usePreloadedIconPackStyle.hashCode()
        // A null entity adds 0, so two infos without an entity hash alike when type and flag
        // match.
        result = result * 31 + (iconPackEntity?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "IconPackInfo(requestType=$requestType, usePreloadedIconPackStyle=$usePreloadedIconPackStyle, iconPackEntity=$iconPackEntity)"
    }
}
