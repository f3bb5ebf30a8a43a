package app.search.drawer

/**
 * Which gesture asked the search field for focus and the keyboard; NONE when no request is
 * pending.
 */
enum class ActionHandler {
    NONE,
    SCENE_CLICK_SEARCH_BAR,
    SCENE_HOME_BAR_CLICK,
    SCENE_SWIPE_UP_TO_SEARCH,
}
