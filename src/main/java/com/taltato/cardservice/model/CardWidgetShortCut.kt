package com.taltato.cardservice.model

/**
 * shortcuts元素对象数据类
 */
data class CardWidgetShortCut(
    val line: Int,
    val title: String,
    val icon: String,
    val action: String,
    val targetPackage: String,
)
