package app.search2

/** Where the search UI was opened from; EXIT_FROM_SEARCH while it is closed. */
enum class SearchScene {
    EXIT_FROM_SEARCH,
    HOME_SCREEN_TO_SEARCH,
    DRAWER_TO_SEARCH,
    SWIPE_UP_TO_SEARCH;

    fun isVisible() = this != EXIT_FROM_SEARCH

    /** Opened from the search bar on the home screen (dock). */
    fun isHome() = this == HOME_SCREEN_TO_SEARCH

    /** Opened by the swipe-up gesture, straight into search without the drawer. */
    fun isStandalone() = this == SWIPE_UP_TO_SEARCH

    /** Opened from the drawer's search bar. */
    fun isDrawer() = this == DRAWER_TO_SEARCH

    /** Opened from the drawer or by swiping up: the search sheet itself. */
    fun isSearch() = this == DRAWER_TO_SEARCH || this == SWIPE_UP_TO_SEARCH
}
