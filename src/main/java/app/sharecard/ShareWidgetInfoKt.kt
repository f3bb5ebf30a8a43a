/*
 * Validation and log-friendly descriptions for share widget infos and their card metadata.
 */
package app.sharecard

import app.binder.Logger
import com.taltato.cardservice.CardWidgetMetaInfo
import com.taltato.cardservice.ShareWidgetInfo

/**
 * Valid only when both the share id and the package name are not blank; each read that fails the
 * check logs an error.
 */
internal val ShareWidgetInfo.isValid: Boolean get() {
    val valid = !shareId.isBlank() && !metaInfo.pkgName.isBlank()
    if (!valid) {
        Logger.error("ShareCards-", "ShareWidgetInfo is invalid ${this.describe()}")
    }
    return valid
}

internal fun ShareWidgetInfo.describe(): String {
    return "ShareWidgetInfo(shareId=$shareId, widgetId=$widgetId, cardId=$cardId, metaInfo=${metaInfo.describe()})"
}

internal fun CardWidgetMetaInfo.describe(): String {
    return "CardWidgetMetaInfo(cardId=$cardId, pkgName=$pkgName, cardName=$cardNameResId)"
}
