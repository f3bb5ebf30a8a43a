/*
 * Filters a card widget's popup shortcuts and system shortcuts into new mutable lists, leaving the
 * input lists unchanged. A null share info disables every check except the span check in
 * filterShortcuts.
 */
@file:JvmName("PopupShortcutFilter")

package com.taltato.launcher.popup

import com.android.launcher3.popup.SystemShortcut
import com.taltato.launcher.card.CardShortcutClickListener
import com.taltato.launcher.card.CardWidgetItemInfo

import app.status.ShareCardDeepShortcut

import app.sharecard.LauncherShareInfo

import com.taltato.launcher.popup.LauncherPopupShortcut.ResizeWidgetShortcut
import com.taltato.launcher.popup.LauncherPopupShortcut.WidgetSetupShortcut

fun filterShortcuts(
    item: CardWidgetItemInfo,
    shortcuts: List<CardShortcutClickListener>,
    info: LauncherShareInfo?,
): MutableList<CardShortcutClickListener> {
    val newShortcuts = shortcuts.toMutableList()

    // 仅对 spanX==2 && spanY==2 的卡片保留 ShareCardDeepShortcut
    if (!isFullSpan(item)) {
        newShortcuts.removeIf { isWidgetShortcut(it) }
    }
    val isAi = info?.metaInfo?.authority?.equals("com.taltato.hearthstone.authority.PHOTO.rectangle") ?: false
    // This applies only when the authority matches exactly and the card is disconnected, pending
    // or has shareType 1; then only ShareCardDeepShortcut entries remain.
    if (newShortcuts.isNotEmpty() && info != null && isAi && (info.isDisconnected || info.isPending || info.shareType == 1)) {
        newShortcuts.removeIf { isNonWidgetShortcut(it) }
    }
    return newShortcuts
}

fun filterSystemShortcuts(
    shortcuts: List<SystemShortcut<*>>,
    info: LauncherShareInfo?,
): MutableList<SystemShortcut<*>> {
    val newShortcuts = shortcuts.toMutableList()
    if (newShortcuts.isNotEmpty() && info != null) {
        // ResizeWidgetShortcut is always removed here. WidgetSetupShortcut stays only when
        // shareType is not 1 or the user is the owner.
        val canShowAll = info.shareType != 1 || info.isOwner
        newShortcuts.removeIf {
            isHiddenSystemShortcut(canShowAll, it)
        }
    }
    return newShortcuts
}

private fun isFullSpan(item: CardWidgetItemInfo): Boolean {
    return item.spanX == 2 && item.spanY == 2
}

private fun isWidgetShortcut(it: CardShortcutClickListener): Boolean =
    it.getShortcut() is ShareCardDeepShortcut

private fun isNonWidgetShortcut(it: CardShortcutClickListener): Boolean =
    it.getShortcut() !is ShareCardDeepShortcut

private fun isHiddenSystemShortcut(
    canShowAll: Boolean,
    shortcut: SystemShortcut<*>,
): Boolean = shortcut is ResizeWidgetShortcut ||
        !canShowAll && shortcut is WidgetSetupShortcut
