/*
 * Describes one card widget so it can be passed between processes. The constructor fields hold
 * sizes, resource ids and package data, and extJson holds a JSON blob that most derived properties
 * read from. Each of those properties goes through parseExtInfo, which turns the blob into
 * CardMetaInfoExt3 with Gson and remembers the result per JSON string, so repeated reads on one
 * instance share a single parse. Display text comes from loading the resources of the package
 * named by pkgName through the PackageManager. Instances are written to a Parcel and rebuilt from
 * it field by field, and equality depends on authority alone.
 */
package com.taltato.cardservice

import android.content.ComponentName
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.taltato.cardservice.bean.CardMetaInfoExt3
import com.taltato.cardservice.model.CardShortCutBO
import com.taltato.cardservice.model.CardWidgetShortCut
import app.binder.Logger

open class CardWidgetMetaInfo(
    var cardId: Int,
    var pkgName: String,
    var cardNameResId: Int,
    var type: Int,
    private var extra1: Int,
    private var extra2: Int,
    var authority: String,
    var minWidth: Int,
    var minHeight: Int,
    var cardTitleResId: Int,
    var sizeLevel: Int,
    var ownerType: Int,
    var rowSpan: Int,
    var colSpan: Int,
    var widthDp: Int,
    var heightDp: Int,
    var flags: Int,
    var scale: Int,
    var subtitle: String?,
    var iconResId: Int,
    var previewImageResId: Int,
    @get:JvmName("getComponent2") var component: ComponentName?,
    var ext1: String?,
    var ext2: String?,
    var extJson: String?
) : Parcelable {
    constructor() : this(
        0, "", 0, 0, 0, 0, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        null, 0, 0, null, null, null, null
    )

    /**
     * Keyed by the raw JSON text, so a changed extJson misses the cache and is parsed again; the
     * cache is per instance and is not written to the Parcel.
     */
    private val parsedCache = HashMap<String, CardMetaInfoExt3?>()

    /**
     * Returns the cached parse when one exists; otherwise it parses inside runCatching, so
     * malformed JSON gives null instead of throwing, and only a parse that completes is stored.
     */
    private fun parseExtInfo(json: String): CardMetaInfoExt3? {
        return parsedCache[json] ?: runCatching {
            val extInfo: CardMetaInfoExt3? = Gson().fromJson(json, CardMetaInfoExt3::class.java)
            parsedCache[json] = extInfo
            extInfo
        }.getOrNull()
    }

    // 全部为已经解析好的数据，直接获取解析结果，避免频繁解析性能问题
    val order: Int?
        get() = extJson?.let { parseExtInfo(it) }?.order?.takeIf { it >= 0 }

    /**
     * Returns "" when extJson is missing or its parse yields no object, when previewDesc is 0, or
     * when the package resources or the string cannot be loaded; only the last case is logged.
     */
    private fun getPreviewDesc(context: Context): String {
        return runCatching {
            val extJson = extJson ?: return ""
            val extInfo = parseExtInfo(extJson)
            var desc = ""
            if (extInfo != null) {
                if (extInfo.previewDesc != 0) {
                    val res = context.packageManager.getResourcesForApplication(pkgName)
                    desc = res.getString(extInfo.previewDesc)
                }
            }
            desc
        }.onFailure {
            Logger.error("CardWidgetMetaInfo getPreviewImageDesc error: $it")
        }.getOrDefault("")
    }

    /**
     * A null or empty bundleId counts as absent, and this result picks the branch in
     * getDisplayDescription.
     */
    fun hasBundleId(): Boolean {
        return !bundleId.isNullOrEmpty()
    }

    /**
     * The shortCuts field of the parsed ext info is itself a JSON string, so it is parsed a second
     * time into CardShortCutBO; a missing field or a null shortcuts list gives an empty list.
     */
    val shortcuts2: List<CardWidgetShortCut>
        get() {
            val json = extJson?.let { parseExtInfo(it) }?.shortCuts
            return if (json != null) {
                Gson().fromJson(json, CardShortCutBO::class.java).shortcuts
                    ?: emptyList()
            } else {
                emptyList()
            }
        }

    val useInitLayout: Int
        get() {
            return extJson?.let { parseExtInfo(it) }?.useInitLayout ?: 0
        }

    val userAvatar: String?
        get() = extJson?.let { parseExtInfo(it) }
            ?.ixnoVanMetaInfo?.userAvatar

    /**
     * The ixnoVanMetaInfo-based values here and below fall back to false, 0, 0L, "" or null when
     * extJson, its parse or the nested object is missing.
     */
    val isVersionUpdate: Boolean
        get() {
            return extJson?.let { parseExtInfo(it) }
                ?.ixnoVanMetaInfo?.versionUpdate ?: false
        }

    /**
     * True only when hasNewVersion is exactly true; a null value counts as false.
     */
    fun hasNewVersion(): Boolean {
        return extJson?.let { parseExtInfo(it) }
            ?.ixnoVanMetaInfo?.hasNewVersion == true
    }

    /**
     * Sharing is allowed when sharable is 1, or when it is 2 and shareApiLevel is positive. For
     * example, sharable 2 with apiLevel 3 gives true, sharable 2 with apiLevel 0 gives false, and
     * any other sharable value gives false.
     */
    val isSharable: Boolean
        get() {
            val extJson = extJson ?: return false

            val extInfo = parseExtInfo(extJson)
            val sharable = extInfo?.sharable
            val apiLevel = parseExtInfo(extJson)?.shareApiLevel ?: 0

            return sharable == 1 ||
                    (sharable == 2 && apiLevel > 0)
        }

    val createTime: Long
        get() = extJson?.let { parseExtInfo(it) }
            ?.ixnoVanMetaInfo?.createTime ?: 0L

    val creator: String?
        get() = extJson?.let { parseExtInfo(it) }
            ?.ixnoVanMetaInfo?.creator

    val widgetDescription: String
        get() = extJson?.let { parseExtInfo(it) }
            ?.ixnoVanMetaInfo?.widgetDescription ?: ""

    val infoType: Int
        get() = extJson?.let { parseExtInfo(it) }
            ?.ixnoVanMetaInfo?.infoType ?: 0

    val name: String?
        get() = extJson?.let { parseExtInfo(it) }
            ?.ixnoVanMetaInfo?.name

    val previewUrl: String?
        get() = extJson?.let { parseExtInfo(it) }
            ?.ixnoVanMetaInfo?.previewUrl

    val bundleId: String?
        get() = extJson?.let { parseExtInfo(it) }
            ?.ixnoVanMetaInfo?.bundleId

    /**
     * Cards with a bundleId take their text from widgetDescription in extJson; all others read the
     * previewDesc string resource from the package named by pkgName.
     */
    fun getDisplayDescription(context: Context): String {
        return if (hasBundleId()) {
            widgetDescription
        } else {
            getPreviewDesc(context)
        }
    }

    /**
     * Looks up cardNameResId in the resources of pkgName's package; a missing package or resource
     * is logged and gives "".
     */
    fun getCardName(context: Context): String {
        val result = runCatching {
            val res = context.packageManager.getResourcesForApplication(pkgName)
            res.getString(cardNameResId)
        }
        result.onFailure {
            Logger.error("CardWidgetMetaInfo getCardName error: $it")
        }
        return result.getOrDefault("")
    }

    /**
     * Does the same lookup for cardTitleResId, but a failure returns "" without logging.
     */
    fun getCardTitle(context: Context): String {
        return runCatching {
            context.packageManager.getResourcesForApplication(pkgName)
                .getString(cardTitleResId)
        }.getOrDefault("")
    }

    override fun describeContents() = 0

    /**
     * The write order here must match the argument order in ParcelCreator.createFromParcel,
     * because a Parcel is read back in sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(cardId)
        dest.writeString(pkgName)
        dest.writeInt(cardNameResId)
        dest.writeInt(type)
        dest.writeInt(extra1)
        dest.writeInt(extra2)
        dest.writeString(authority)
        dest.writeInt(minWidth)
        dest.writeInt(minHeight)
        dest.writeInt(cardTitleResId)
        dest.writeInt(sizeLevel)
        dest.writeInt(ownerType)
        dest.writeInt(rowSpan)
        dest.writeInt(colSpan)
        dest.writeInt(widthDp)
        dest.writeInt(heightDp)
        dest.writeInt(this.flags)
        dest.writeInt(scale)
        dest.writeString(subtitle)
        dest.writeInt(iconResId)
        dest.writeInt(previewImageResId)
        dest.writeParcelable(component, flags)
        dest.writeString(ext1)
        dest.writeString(ext2)
        dest.writeString(extJson)
    }

    /**
     * Two instances are equal when their authority strings match, whatever their other fields;
     * hashCode hashes the same string, so hashed collections stay consistent with equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CardWidgetMetaInfo) {
            return false
        }

        return authority == other.authority
    }

    override fun hashCode(): Int {
        return authority.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardWidgetMetaInfo> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<CardWidgetMetaInfo> {
        override fun createFromParcel(parcel: Parcel): CardWidgetMetaInfo {
            // pkgName and authority are read with !!, so a null string at those positions throws;
            // this class's classLoader is passed so the ComponentName can be unmarshalled.
            return CardWidgetMetaInfo(
                cardId = parcel.readInt(),
                pkgName = parcel.readString()!!,
                cardNameResId = parcel.readInt(),
                type = parcel.readInt(),
                extra1 = parcel.readInt(),
                extra2 = parcel.readInt(),
                authority = parcel.readString()!!,
                minWidth = parcel.readInt(),
                minHeight = parcel.readInt(),
                cardTitleResId = parcel.readInt(),
                sizeLevel = parcel.readInt(),
                ownerType = parcel.readInt(),
                rowSpan = parcel.readInt(),
                colSpan = parcel.readInt(),
                widthDp = parcel.readInt(),
                heightDp = parcel.readInt(),
                flags = parcel.readInt(),
                scale = parcel.readInt(),
                subtitle = parcel.readString(),
                iconResId = parcel.readInt(),
                previewImageResId = parcel.readInt(),
                component = parcel.readParcelable(CardWidgetMetaInfo::class.java.classLoader),
                ext1 = parcel.readString(),
                ext2 = parcel.readString(),
                extJson = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CardWidgetMetaInfo?> {
            return arrayOfNulls(size)
        }
    }
}
