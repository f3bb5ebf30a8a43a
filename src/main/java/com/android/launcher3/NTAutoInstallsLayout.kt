/*
 * Extends the launcher's default-layout XML loader with three extra tags: a card widget, a folder
 * carrying span and folder type, and an app icon that can be skipped when its app is unavailable.
 * For widgets, the provider is first resolved through the package manager, then through its
 * canonical package name, then through a single mapped fallback. Resolved widgets are bound
 * through a temporary card host and inserted from the shared mValues row that parsing fills in.
 * Skipped desktop icons record their screen and cell in emptyHoles. loadLayout clears that list
 * before parsing and hands it to a reflow helper afterwards, so it is only meaningful within one
 * loadLayout call.
 */
package com.android.launcher3

import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Process.myUserHandle
import android.util.ArrayMap
import com.android.launcher3.LauncherSettings.Favorites
import com.android.launcher3.widget.LauncherWidgetHolder
import com.taltato.launcher.card.CardWidgetManagerHelper
import com.taltato.launcher.card.CardWidgetProviderInfo
import com.taltato.launcher.card.LauncherCardWidgetHost
import app.layout.NtLayoutReflowHelper
import app.binder.Logger
import org.xmlpull.v1.XmlPullParser
import app.widgets.CardWidgetSizes

open class NTAutoInstallsLayout(
    private val context: Context,
    appWidgetHolder: LauncherWidgetHolder,
    callback: AutoInstallsLayout.LayoutParserCallback,
    res: Resources,
    layoutId: Int,
    rootTag: String
) : AutoInstallsLayout(context, appWidgetHolder, callback, res, layoutId, rootTag) {

    /**
     * Screen, cellX and cellY of desktop icons skipped because their app had no activities. This
     * is filled during parsing and consumed in loadLayout.
     */
    private val emptyHoles = ArrayList<ContentValues>()

    /**
     * Binds a card for cn and inserts the mValues row, returning insertAndCheck's result. It
     * returns -1 when no provider matches, a span is missing, addCard fails, or anything throws;
     * runCatching logs and swallows any exception.
     */
    protected fun allocateWidgetIdAndInsert(cn: ComponentName): Int {
        var result = -1
        runCatching {
            val host = LauncherCardWidgetHost(context) { }
            host.bindService(context)
            val stringSpec = mValues.getAsString("spec")
            // The card id is taken before binding so that the finally block can release it on
            // every failure path.
            val cardWidgetId = host.getCardState()
            try {
                val helper = CardWidgetManagerHelper(context)
                // spec must be present; if it is absent, the !! throws and runCatching turns that
                // into a -1 result.
                var info: CardWidgetProviderInfo? = helper.findProvider(cn, myUserHandle(), stringSpec!!)
                val spanX = mValues.getAsInteger("spanX")
                val spanY = mValues.getAsInteger("spanY")

                // Binding is attempted only when both spans and a provider exist. takeIf yields
                // null when addCard returns false, so info doubles as the success flag.
                info = if (spanX != null && spanY != null && info != null) {
                    val options = CardWidgetSizes.buildWidgetOptions(context, spanX, spanY)
                    val isShortcutWidget =
                        cn.className == "com.taltato.systemui.qs.widget.QSMediumWidgetProvider" ||
                            cn.className == "com.taltato.systemui.qs.widget.QSSmallWidgetProvider" ||
                            cn.className == "com.taltato.common.shortcutwidget.provider.CameraWidgetProvider"
                    // Only these three providers receive the spec in their bind options.
                    if (isShortcutWidget) {
                        Logger.info(TAG, "send widget spec: $stringSpec")
                        options.putString("spec", stringSpec)
                    }
                    info.takeIf { host.addCard(cardWidgetId, it, options) }
                } else null

                result = if (info != null) {
                    mValues.put("appWidgetId", cardWidgetId)
                    mValues.put("appWidgetProvider", cn.flattenToString())
                    mValues.put("_id", mCallback.generateNewItemId())
                    // spec is a parse-time attribute, so it is dropped from the row before
                    // insertion.
                    mValues.remove("spec")

                    mCallback.insertAndCheck(mDb, mValues)
                } else -1
            } finally {
                // result is still -1 on every failure, including an exception inside the try, so
                // the allocated card is released. The host is destroyed in all cases.
                if (result < 0) {
                    Logger.warn(TAG, "$cn bind id: $cardWidgetId error!")
                    host.removeCard(cardWidgetId)
                }
                host.onDestroyHost()
            }
        }.onFailure { e ->
            Logger.error(TAG, "Allocate ${cn.className} widget id failed! ${e.message}")
        }
        return result
    }

    /**
     * Returns true when checkEnable parses as true and the package has no activities for the
     * current user; the caller then inserts nothing. A hole is recorded only for desktop items,
     * and other containers are skipped silently.
     */
    protected fun checkAndRecordHole(parser: XmlPullParser): Boolean {
        val packageName = getAttributeValue(parser, "packageName")
        val checkEnable = getAttributeValue(parser, "checkEnable")?.toBoolean() ?: false
        if (checkEnable && !packageName.isNullOrEmpty()) {
            val user = myUserHandle()
            val activities = mLauncherApps.getActivityList(packageName, user)

            if (activities.isNullOrEmpty()) {
                Logger.info(TAG, "Target app (${packageName}) is disabled or unavailable. Recording a hole.")

                mValues.getAsInteger(Favorites.CONTAINER)?.let { container ->
                    if (container == Favorites.CONTAINER_DESKTOP) {
                        emptyHoles.add(ContentValues().apply {
                            put(Favorites.SCREEN, mValues.getAsInteger(Favorites.SCREEN))
                            put(Favorites.CELLX, mValues.getAsInteger(Favorites.CELLX))
                            put(Favorites.CELLY, mValues.getAsInteger(Favorites.CELLY))
                        })
                    }
                }
                // True is returned even when no hole was recorded, for example for an item outside
                // the desktop.
                return true
            }
        }
        return false
    }

    /**
     * Returns cn if it resolves as a provider. Otherwise it retries with the canonical name of
     * cn's package, keeping the class name, and returns null if both lookups throw.
     */
    protected fun confirmComponentValid(cn: ComponentName): ComponentName? {
        val flags = PackageManager.ComponentInfoFlags.of(8L)
        return try {
            mPackageManager.getProviderInfo(cn, flags)
            cn
        } catch (e: Exception) {
            val currentPn = mPackageManager.currentToCanonicalPackageNames(arrayOf(cn.packageName))
            val oldCn = ComponentName(currentPn[0], cn.className)
            try {
                mPackageManager.getProviderInfo(oldCn, flags)
                oldCn
            } catch (e1: Exception) {
                Logger.error(TAG, "Can't find widget provider: ${cn.className}")
                null
            }
        }
    }

    override fun getLayoutElementsMap(): ArrayMap<String, TagParser> {
        return super.getLayoutElementsMap().apply {
            put(NT_TAG_APP_WIDGET, NTAppWidgetParser())
            put(NT_TAG_FOLDER, NTFolderParser())
            put(NT_TAG_APP_SHORTCUT, NTAppShortcutParser())
        }
    }

    /**
     * Holes must be cleared before parsing and reflowed only after every row is inserted. Reflow
     * runs only if at least one item loaded.
     */
    override fun loadLayout(db: SQLiteDatabase): Int {
        emptyHoles.clear()
        val loadLayout = super.loadLayout(db)
        if (loadLayout > 0 && emptyHoles.isNotEmpty()) {
            NtLayoutReflowHelper(emptyHoles).reflow(db)
        }
        return loadLayout
    }

    /**
     * Maps exactly one provider to a fixed replacement and sets the row's item type to 4 for it.
     * Any other component yields null, so verifyAndInsert returns -1.
     */
    protected fun mapToOldWidgetIfNeed(cn: ComponentName): ComponentName? {
        val new = ComponentName(
            "com.taltato.hearthstone",
            "com.taltato.hearthstone.quicklook.QLTransparentWidgetProvider"
        )
        val old = ComponentName(
            "com.taltato.launcher",
            "com.taltato.widget.collection.clock.OneGlanceDateWidgetProvider"
        )
        return if (cn == new) {
            Logger.debug(TAG, "Map to old provider: $old")
            mValues.put(Favorites.ITEM_TYPE, 4)
            old
        } else null
    }

    open inner class NTAppWidgetParser : PendingWidgetParser() {

        override fun parseCustomAttr(parser: XmlPullParser, insertValues: ContentValues) {
            val string = getAttributeValue(parser, "itemType")
            val itemType = string?.toIntOrNull()
            // Only the exact value 100 is copied. For example, "100" sets ITEM_TYPE to 100, while
            // "5" or non-numeric text leaves the row untouched.
            val final = if (itemType == 100) string else null
            final?.let { insertValues.put(Favorites.ITEM_TYPE, 100) }

            // Insert spec for QS widget
            insertQsWidgetSpec(parser, insertValues)
        }

        override fun verifyAndInsert(cn: ComponentName, extras: Bundle): Int {
            // Try to allocate app widget, check if your card provider is valid
            val validCn = confirmComponentValid(cn)
            // An unresolved provider gets one more try through the mapped fallback, using the base
            // pending-widget insertion rather than card binding.
            return if (validCn != null) {
                allocateWidgetIdAndInsert(validCn)
            } else {
                mapToOldWidgetIfNeed(cn)?.let { super.verifyAndInsert(it, extras) } ?: -1
            }
        }
    }

    open inner class NTFolderParser : FolderParser() {

        /**
         * Accepts folder types 1, 2 and 3; null, non-numeric text or any other number becomes 0.
         */
        private fun regularToValidFolderType(v: String?): Int =
            v?.toIntOrNull().let { p ->
                if (p != null && (p == 1 ||
                    p == 2 ||
                    p == 3))
                    p
                else
                    0
            }

        /**
         * A missing or non-numeric span defaults to 1, while any other integer, including 0 or a
         * negative, passes through unchanged.
         */
        private fun regularToValidSpan(v: String?) = v?.toIntOrNull() ?: 1

        override fun parseCustomAttr(parser: XmlPullParser, insertValues: ContentValues) {
            // Regular spanX and spanY if needed.
            val spanX = regularToValidSpan(getAttributeValue(parser, "spanX"))
            val spanY = regularToValidSpan(getAttributeValue(parser, "spanY"))
            val folderType = regularToValidFolderType(getAttributeValue(parser, "folderType"))
            // Insert attributes
            insertValues.put(Favorites.SPANX, spanX)
            insertValues.put(Favorites.SPANY, spanY)
            insertValues.put("folderType", folderType)
        }
    }


    private inner class NTAppShortcutParser : AppShortcutParser() {

        /**
         * Icons that checkAndRecordHole flags return -1 and are never handed to the base parser.
         */
        override fun parseAndAdd(parser: XmlPullParser): Int {
            return if (checkAndRecordHole(parser)) {
                return -1
            } else {
                super.parseAndAdd(parser)
            }
        }
    }

    /**
     * These are the XML element names the layout file must use for the custom parsers.
     */
    companion object {
        private const val TAG = "NTAutoInstalls"
        private const val NT_TAG_APP_WIDGET = "nothingwidget"
        private const val NT_TAG_FOLDER = "nothingfolder"
        private const val NT_TAG_APP_SHORTCUT = "appicon"
    }
}
