/*
 * Holds the mutable layout settings that GridNameParser.getCellCount reads.
 */
package app.layoutconfig

import app.layout.SearchBarType

data class LayoutConfigData(
    var gridColumn: Int,
    var displayAppLabel: Boolean,
    var displaySearchBar: Boolean,
    var displaySearchBarStyle: SearchBarType
)
