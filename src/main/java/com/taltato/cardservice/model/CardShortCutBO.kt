package com.taltato.cardservice.model

/**
 * shortcuts内容对象数据类
 */
data class CardShortCutBO(
    val shortcuts: List<CardWidgetShortCut>
)
