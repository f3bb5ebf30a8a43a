package scrollcallback

/** Told when whether a host's content can scroll has changed. */
interface ScrollableCallback {
    fun onScrollableChanged()
}
