/*
 * Holds one app's launcher status: its intent URI, profile serial number, title, restore flag,
 * type, category with a version, modification time and an AppEvent. `create` builds a fresh record
 * from an ItemInfo. `updateFrom` and `copyStateFrom` merge another record into this one. Equality
 * looks only at intent URI, profile, type and category, so records that differ only in title,
 * time, restore flag or event are equal.
 */
package app.status

import android.content.Context
import app.category.CategoryEntity
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.pm.UserCache
import com.taltato.launcher.apppredict.AppEvent
import java.util.Objects

class AppStatusInfo(
    var intentUriString: String = "",
    var profileId: Long = 0,
    var title: String? = null,
    var restored: Int = 0,
    var type: Int = 1,
    category: String = "others",
    var categoryVersion: Int = -1,
    var categorySource: String = "local",
    var modified: Long = 0,
    var appEvent: AppEvent = AppEvent()
) {
    var category: String = category

    /**
     * The value "unknown" is shown as "others". Every other value, including "others" itself, is
     * returned unchanged.
     */
    fun getDisplayCategory(): String = when (category) {
        "unknown" -> "others"
        else -> category
    }

    fun isSpecialType(): Boolean = type == 4

    /** Pinned apps keep the order they were pinned in: the time of the last status change. */
    fun sortKey(): Long = modified

    fun updateFrom(status: AppStatusInfo) {
        intentUriString = status.intentUriString
        profileId = status.profileId
        title = status.title
        restored = status.restored
        type = status.type
        // The category is only replaced by a strictly newer version. For example, with a current
        // version of 3, an incoming 3 keeps the current category and an incoming 4 replaces it.
        // The other fields are overwritten unconditionally, and categorySource is never copied
        // here.
        if (status.categoryVersion > categoryVersion) {
            category = status.category
            categoryVersion = status.categoryVersion
        }
        modified = status.modified
        appEvent = status.appEvent
    }

    /**
     * Unlike updateFrom, this leaves intentUriString, profileId, title and categorySource
     * untouched. It takes the category and version even when the incoming version is older.
     */
    fun copyStateFrom(status: AppStatusInfo) {
        restored = status.restored
        type = status.type
        category = status.category
        categoryVersion = status.categoryVersion
        modified = status.modified
        appEvent = status.appEvent
    }

    /**
     * The new record refers to the same AppEvent instance as this one.
     */
    fun copy(
        intentUriString: String = this.intentUriString,
        profileId: Long = this.profileId,
        title: String? = this.title,
        restored: Int = this.restored,
        type: Int = this.type,
        category: String = this.category,
        categoryVersion: Int = this.categoryVersion,
        categorySource: String = this.categorySource,
        modified: Long = this.modified,
        appEvent: AppEvent = this.appEvent
    ): AppStatusInfo = AppStatusInfo(
        intentUriString,
        profileId,
        title,
        restored,
        type,
        category,
        categoryVersion,
        categorySource,
        modified,
        appEvent
    )

    /**
     * Title, restored, categoryVersion, categorySource, modified and appEvent are ignored. Because
     * the javaClass check is exact, an instance of a subclass is never equal to a base instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as AppStatusInfo

        return intentUriString == other.intentUriString
                && profileId == other.profileId
                && type == other.type
                && category == other.category
    }

    /**
     * Hashes exactly the four fields compared in equals, keeping the two consistent.
     */
    override fun hashCode(): Int = Objects.hash(intentUriString, profileId, type, category)

    override fun toString(): String {
        return "AppStatusInfo(intentUriString=$intentUriString, profileId=$profileId, title=$title, " +
                "restored=$restored, type=$type, category=$category, categoryVersion=$categoryVersion, " +
                "categorySource=$categorySource, modified=$modified, appEvent=$appEvent)"
    }

    companion object {
        @JvmStatic
        fun create(context: Context, appInfo: ItemInfo): AppStatusInfo {
            // An item without an intent gets an empty URI string.
            val uriString = appInfo.intent?.toUri(0) ?: ""
            // The user is stored as its serial number from UserCache rather than as the
            // UserHandle.
            val profileId = UserCache.INSTANCE.get(context).getSerialNumberForUser(appInfo.user)
            // The remaining fields keep their defaults: type 1, category "others", version -1,
            // source "local", restored 0. The modified time is stamped with the current time.
            return AppStatusInfo(
                intentUriString = uriString,
                profileId = profileId,
                title = appInfo.title.toString(),
                modified = System.currentTimeMillis()
            )
        }

        private val DEFAULT = CategoryEntity("unknown", "others", -1, 0L)
    }
}
