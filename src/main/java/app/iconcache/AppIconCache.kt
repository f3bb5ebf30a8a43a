/*
 * Extends the launcher3 BaseIconCache so that app icons are fetched through DependencyHolder, with
 * a fallback that renders the app-defined icon. Labels for work-profile users get a user badge
 * instead of the base handling. The class also deletes old database files that match a name
 * prefix, and it leaves the DB-clear hook empty.
 */
package app.iconcache

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Looper
import android.os.UserHandle
import app.icons.WorkBadgeProvider
import app.launcher.DependencyHolder
import com.android.launcher3.icons.BaseIconFactory
import com.android.launcher3.icons.BitmapInfo
import com.android.launcher3.icons.IconProvider
import com.android.launcher3.icons.cache.BaseIconCache
import com.android.launcher3.icons.cache.CachingLogic

abstract class AppIconCache(
    context: Context, dbFileName: String?,
    bgLooper: Looper, iconDpi: Int, iconPixelSize: Int,
    inMemoryCache: Boolean, iconProvider: IconProvider): BaseIconCache(
    context, dbFileName, bgLooper, iconDpi, iconPixelSize, inMemoryCache,
    iconProvider) {

    /**
     * Hands the lookup to DependencyHolder together with a lambda that builds the bitmap locally;
     * the !! throws if DependencyHolder returns null.
     */
    override fun getAppIconInfo(li: BaseIconFactory, appInfo: ApplicationInfo,
                                user: UserHandle): BitmapInfo {
        return DependencyHolder.getInstance().getBitmapInfo(
            appInfo.packageName,
            user,
            isInstantApp(appInfo),
            li,
            iconProvider,
            {createAppBitmap(li, this, appInfo, user)}
        )!!
    }

    companion object{
        private fun createAppBitmap(factory:BaseIconFactory, cache:AppIconCache,
                                    info:ApplicationInfo, handle:UserHandle): BitmapInfo {
            // Badges the icon for the given user and marks instant apps, using the icon provider's
            // app-defined icon at this cache's DPI.
            val bitmapInfo = factory.createBadgedIconBitmap(
                cache.iconProvider.getAppDefinedIcon(info, cache.iconDpi),
                BaseIconFactory.IconOptions()
                    .setUser(handle)
                    .setInstantApp(cache.isInstantApp(info))
                )
            // The passed factory is closed here, once its single bitmap has been built.
            factory.close()
            return bitmapInfo
        }
    }

    override fun updateTitleAndContentDescription(
        entry: BaseIconCache.CacheEntry,
        packageLabel: CharSequence?,
        titleInfoLabel: CharSequence?,
        user: UserHandle
    ) {
        // Work-profile entries get a badged title that is reused as the content description, plus
        // enTitle from titleInfoLabel; null labels become empty strings. Other users fall back to
        // the base behaviour.
        if (WorkBadgeProvider.isWorkProfile(user)) {
            entry.title = getUserBadgedLabel(packageLabel ?: "", user)
            entry.contentDescription = entry.title
            entry.enTitle = titleInfoLabel ?: ""
        } else {
            super.updateTitleAndContentDescription(
                entry, packageLabel, titleInfoLabel, user
            )
        }
    }

    override fun <T : Any> updateTitleAndContentDescription(
        info: T,
        entry: BaseIconCache.CacheEntry,
        cachingLogic: CachingLogic<T>,
        user: UserHandle
    ) {
        // Applies the same badging to generic cache items, with the label taken from cachingLogic;
        // unlike the other overload, this one leaves enTitle unchanged.
        if (WorkBadgeProvider.isWorkProfile(user)) {
            entry.title = getUserBadgedLabel(
                cachingLogic.getLabel(info) ?: "", user
            )
            entry.contentDescription = entry.title
        } else {
            super.updateTitleAndContentDescription(
                info, entry, cachingLogic, user
            )
        }
    }

    override fun handleDBFile(s: String?) {
        // A null or empty prefix does nothing; otherwise every database file whose name starts
        // with s is deleted, including companion files such as journals that share the prefix.
        if (s != null && s.isNotEmpty()) {
            val dbFiles = this.context.databaseList()
            if (dbFiles != null) {
                for (file in dbFiles) {
                    if (file.startsWith(s)) {
                        this.context.getDatabasePath(file).delete()
                    }
                }
            }
        }
    }

    protected override fun overridableClearDB() {

    }
}
