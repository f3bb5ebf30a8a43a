package layout

/** The part of the screen height the pull-down search page slides over. */
fun searchPageHeightRatio(): Float = 0.9f
