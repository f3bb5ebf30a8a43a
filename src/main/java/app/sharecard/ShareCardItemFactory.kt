/*
 * Turns share infos into drawer items and groups them under one package entry. toCardItems wraps
 * each share info with provider info built from its metadata. buildDrawerItems puts the resulting
 * list under a single package item whose category name and title both come from the same string
 * resource.
 */
package app.sharecard

import android.content.Context
import android.os.UserHandle
import com.android.launcher3.R
import com.android.launcher3.model.data.PackageItemInfo
import com.android.launcher3.util.PackageUserKey
import com.taltato.launcher.card.CardWidgetProviderInfo
import com.taltato.launcher.widgets.CardWidgetPackageItemInfo
import com.taltato.launcher.widgets.NtCardWidgetsCategoryInfo

class ShareCardItemFactory(private val context: Context) {
    /**
     * Fixed package name for the system user; every drawer group built here uses it.
     */
    private val userKey: PackageUserKey =
        PackageUserKey("com.taltato.hearthstone", UserHandle.SYSTEM)


    fun buildDrawerItems(sharedItems: List<ShareCardWidgetItem>): Map<PackageItemInfo, List<ShareCardWidgetItem>> {
        val categoryInfo = NtCardWidgetsCategoryInfo(
            true,
            -100,
        )
        val mUser: UserHandle = userKey.mUser
        val packageItemInfo = CardWidgetPackageItemInfo(
            "com.taltato.hearthstone", 0, mUser, categoryInfo
        )
        val resources = context.resources
        categoryInfo.setGroupName(resources.getString(R.string.new_share_card_drawer_title))
        packageItemInfo.title = resources.getString(R.string.new_share_card_drawer_title)
        // The map has exactly one key, so all shared items land in one drawer group, even when the
        // list is empty.
        return mapOf(packageItemInfo to sharedItems)
    }


    fun toCardItems(infos: List<LauncherShareInfo>): List<ShareCardWidgetItem> {
        // The output keeps input order and holds one item per info; duplicates are not filtered
        // out.
        return ArrayList<ShareCardWidgetItem>(infos.size).also {
            for (shareInfo in infos) {
                val metaInfo: CardWidgetProviderInfo = CardWidgetProviderInfo.fromMetaInfo(context, shareInfo.metaInfo)
                it.add(
                    ShareCardWidgetItem(
                        metaInfo,
                        context.packageManager,
                        shareInfo,
                        shareInfo.shareId,
                        shareInfo.widgetId
                    )
                )
            }
        }
    }

}
