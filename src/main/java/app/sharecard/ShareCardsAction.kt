package app.sharecard

import com.taltato.cardservice.ShareWidgetInfo

/**
 * Remove is keyed by shareId, while Add and Update carry the full info.
 */
sealed class ShareCardsAction {

    /**
     * Add share card.
     * @param shareInfo the share info to add.
     * @param addToWorkspace whether the share card should be added to workspace.
     */
    data class Add(val shareInfo: ShareWidgetInfo, val addToWorkspace: Boolean) : ShareCardsAction()

    /**
     * Reload share infos.
     */
    data object Reload : ShareCardsAction()

    /**
     * Remove share card.
     * @param shareId the share id of the share info.
     * @param shouldRemoveFromWorkspace whether the share card should be removed from workspace.
     */
    class Remove(val shareId: String, val shouldRemoveFromWorkspace: Boolean) : ShareCardsAction()

    /**
     * Not a data class, so two Updates compare by identity.
     */
    class Update(val shareInfo: ShareWidgetInfo) : ShareCardsAction()
}
