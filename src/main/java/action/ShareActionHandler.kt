package action

/** What a card's share state view asks of its host: send a share request, enable sharing. */
interface ShareActionHandler {
    fun requestShare(widgetId: Int) {}

    fun setEnabled(enabled: Boolean) {}
}
