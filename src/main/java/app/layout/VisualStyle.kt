/*
 * Defines the fixed visual style presets, whose styleName strings match the names
 * DefaultVisualStyle saves. AndroidStyle keeps the defaults (4_by_6 grid, hidden labels, Google
 * bar) and uses themed icons. Both Nothing styles turn themed icons off, and only Nothing_Ldu
 * shows labels and uses the 4_by_8 grid.
 */
package app.layout

internal sealed class VisualStyle(
    val styleName: String,
    val iconSet: String,
    val gridName: String = "4_by_6",
    val hasThemedIcons: Boolean,
    val hideLabels: Boolean = true,
    val searchBarStyle: SearchBarType = SearchBarType.GOOGLE_BAR
) {
    companion object

    object AndroidStyle : VisualStyle(
        styleName = "Android",
        iconSet = "SYSTEM_ICONS",
        hasThemedIcons = true
    )

    object NothingStyle : VisualStyle(
        styleName = "Nothing",
        iconSet = "THEMED_ICONS_NOTHING",
        gridName = "4_by_7",
        hasThemedIcons = false
    )

    object NothingLduStyle : VisualStyle(
        styleName = "Nothing_Ldu",
        iconSet = "THEMED_ICONS_NOTHING",
        gridName = "4_by_8",
        hasThemedIcons = false,
        hideLabels = false
    )
}
