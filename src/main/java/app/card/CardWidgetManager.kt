/*
 * Gives one shared client for a remote card widget service, built on AbsServiceHost. Construction
 * binds the service and starts logging. Every public call except isServiceAlive2 first runs
 * ensureCardService, then fetches the service through getCardService and forwards the call. A
 * missing service, or a caught exception after logging, turns into a default result: null, false,
 * an empty list or nothing.
 */
package app.card

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import com.taltato.cardservice.CardWidgetMetaInfo
import com.taltato.cardservice.ShareWidgetInfo
import com.taltato.cardservice.UserInfo
import com.taltato.cardservice.WidgetVisibleInfo
import app.binder.Logger
import java.util.Collections

class CardWidgetManager private constructor(private val context: Context) : AbsServiceHost(context) {

    companion object {

        @Volatile
        private var instance: CardWidgetManager? = null

        /**
         * The whole check-and-create runs under the class lock, so two threads can't build two
         * instances; only the first caller's context is ever kept.
         */
        fun obtain(context: Context): CardWidgetManager {
            synchronized(CardWidgetManager::class.java) {
                if (instance == null) {
                    instance = CardWidgetManager(context)
                }
            }
            // Safe to force-unwrap because instance is set inside the lock above and nothing shown
            // ever clears it.
            return instance!!
        }
    }

    init {
        // Binding goes through the application context, so the connection isn't tied to the
        // lifetime of the caller's context.
        BindServiceHandler.connect(context.applicationContext, this)
        Logger.init(context)
    }

    fun notifyWidgetUpdate(cardId: Int) {
        ensureCardService()
        try {
            getCardService()?.resetCard(cardId)
        } catch (it: Throwable) {
            Logger.error("Manager", "widget service dead?: $it")
        }
    }

    fun queryCardsByUsers(userIds: List<Int>, pkgName: String): List<UserInfo>? {
        ensureCardService()
        return try {
            // A null service and a failed call both yield null, so callers can't tell the two
            // apart.
            getCardService()?.queryUsers(userIds, pkgName)
        } catch (t: Throwable) {
            Logger.error("Manager", "widget service dead?: $t")
            null
        }
    }

    fun getStickerUri(stickerCode: String): Uri? {
        ensureCardService()
        return try {
            getCardService()?.getCardUri(stickerCode)
        } catch (t: Throwable) {
            Logger.error("Manager", "widget service dead?: $t")
            null
        }
    }

    fun getInstalledCards(packageName: String?): List<CardWidgetMetaInfo> {
        ensureCardService()
        val result = try {
            // Newer service versions accept a level argument
            if (ApiLevels.isSupported("getInstalledCardWithLevel", getApiLevel())) {
                // When the service's API level supports the levelled call, it is passed a fixed
                // level of 13; otherwise the older getCardMetaInfos call is used.
                getCardService()?.getCardMetas(packageName, 13)
            } else {
                getCardService()?.getCardMetaInfos(packageName)
            }
        } catch (e: RemoteException) {
            Logger.error("Manager", "widget service dead?: $e")
            null
        }
        // Both a missing service and a remote failure leave result null, which becomes an empty
        // list, so this never returns null.
        return result ?: Collections.emptyList()
    }

    fun getAllShareWidgets2(): List<ShareWidgetInfo> {
        ensureCardService()
        try {
            // Returns from inside let only when a service exists; a null service falls through to
            // the fresh empty list below.
            getCardService()?.let {
                return it.allShareWidgets
            }
        } catch (e: RemoteException) {
            Logger.error("Manager", "widget service dead?: $e")
        }
        return ArrayList()
    }

    fun getWidgetOptions(widgetId: Int): Bundle? {
        ensureCardService()
        try {
            return getCardService()?.getCardExtras(widgetId)
        } catch (e: RemoteException) {
            Logger.error("Manager", "widget service dead?: $e")
            return null
        }
    }

    fun isWidgetVisible(widgetId: Int): Boolean {
        ensureCardService()
        try {
            // With no service bound, the elvis turns the null into false.
            return getCardService()?.isWidgetPinned(widgetId) ?: false
        } catch (e: RemoteException) {
            Logger.error("Manager", "widget service dead?: $e")
            return false
        }
    }

    fun getCardMetaInfo(widgetId: Int): CardWidgetMetaInfo? {
        ensureCardService()
        try {
            return getCardService()?.getCardMeta(widgetId)
        } catch (e: RemoteException) {
            Logger.error("Manager", "widget service dead?: $e")
            return null
        }
    }

    fun updateWidgetOptions(widgetId: Int, options: Bundle) {
        ensureCardService()
        try {
            getCardService()?.updateCardExtras(widgetId, options)
        } catch (e: RemoteException) {
            Logger.error("Manager", "widget service dead?: $e")
        }
    }

    /**
     * Skips ensureCardService, so it reports the current binder's state without trying to
     * reconnect first.
     */
    fun isServiceAlive2(): Boolean {
        return getCardService()?.asBinder()?.isBinderAlive ?: false
    }

    fun updateVisibleWidgets(widgetVisibleList: List<WidgetVisibleInfo>) {
        // Logs each entry before the list is sent, so the debug log shows what was requested even
        // if the remote call then fails.
        widgetVisibleList.forEach { widgetVisibleInfo ->
            Logger.debug("Manager", "widgetVisibleList: $widgetVisibleInfo")
        }
        ensureCardService()
        try {
            getCardService()?.setCardOrder(widgetVisibleList)
        } catch (e: RemoteException) {
            Logger.error("Manager", "widget service dead?: $e")
        }
    }

    fun hideWidget(widgetId: Int) {
        ensureCardService()
        try {
            getCardService()?.dismissCard(widgetId)
        } catch (e: RemoteException) {
            Logger.error("Manager", "widget service dead?: $e")
        }
    }

    fun deleteShareWidget(shareId: String): Boolean {
        ensureCardService()
        return try {
            // The result is whatever hasCard returns for shareId, and false when no service is
            // bound or the call fails.
            getCardService()?.hasCard(shareId) ?: false
        } catch (e: RemoteException) {
            Logger.error("Manager", "widget service dead?: $e")
            false
        }
    }
}
