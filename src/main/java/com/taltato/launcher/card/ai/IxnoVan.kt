package com.taltato.launcher.card.ai

/** An AI widget (IxnoVan) placed on the home screen: its card widget id and the card it shows. */
data class IxnoVan(val widgetId: Int, val cardId: Int)
