package com.taltato.essential.search.data.repository.qs.cards.impls

import android.content.Context
import app.card.CardWidgetManager
import com.taltato.cardservice.CardWidgetMetaInfo
import app.util2.AiLogger

/**
 * Qs card utils
 *
 */
object QSCardUtils {

    /**
     * Get host id
     *
     * @param appContext
     */
    fun getHostId(appContext: Context): Int {
        // Host IDs are fixed per package: 1000 and 1001 for the two known packages. Any other
        // package shares 1002 and logs a warning.
        when (appContext.packageName) {
            "com.taltato.universal.search" -> {
                return 1000
            }
            "com.taltato.launcher" -> {
                return 1001
            }
            else -> {
                AiLogger.warn("QSTileCardUtils",
                    "A new client access is detected, " + "which is incorrect because you have to modify the lib to allocate a new host ID first.",
                )
                return 1002
            }
        }
    }

    /**
     * Find qs card meta info
     *
     * @param appContext the app context
     * @param authority the authority
     */
    fun findQsCardMetaInfo(appContext: Context, authority: String): CardWidgetMetaInfo? {
        // Returns the first installed SystemUI card whose authority is the given authority, or
        // null when none is installed.
        val qsCard = CardWidgetManager.obtain(appContext).getInstalledCards("com.android.systemui").firstOrNull {
            it.pkgName == "com.android.systemui" && it.authority == authority
        }
        AiLogger.info("QSTileCardUtils", "getQSCardMetaInfo for authority $authority ${if (qsCard == null) "failed" else "success."}")
        return qsCard
    }
}
