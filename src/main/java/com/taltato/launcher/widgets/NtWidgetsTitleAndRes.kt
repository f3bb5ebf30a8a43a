/*
 * Holds a package name, group id, category title and resource id as one immutable value.
 */
package com.taltato.launcher.widgets

data class NtWidgetsTitleAndRes(
    val pkgName: String,
    val groupId: Int,
    val categoryTitle: String,
    val resId: Int
) {
    companion object
}
