package app.search4

/** Where the knowledge card's image load stands. */
enum class ImageLoadState { LOADING, SUCCESS, ERROR }
