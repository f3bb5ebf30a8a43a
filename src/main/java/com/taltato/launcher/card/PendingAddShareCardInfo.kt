/*
 * Pending card for a share that already exists; the drag listener reuses its widgetId instead of
 * allocating one.
 */
package com.taltato.launcher.card

class PendingAddShareCardInfo(
    providerInfo: CardWidgetProviderInfo,
    val shareId: String,
    val widgetId: Int
) : PendingAddCardInfo(providerInfo)
