/*
 * Converts between layout settings, column/row counts and grid names of the form columns_by_rows.
 * Only 4 and 5 columns are supported.
 */
package app.layoutconfig

object GridNameParser {
    /**
     * Rows are 6 for 4 columns or 7 for 5, plus one each when the search bar or app labels are
     * hidden; for example, 4 columns with no search bar and labels shown gives 7. Any other column
     * count throws.
     */
    fun getCellCount(newConfig: LayoutConfigData): Int {
        return when (newConfig.gridColumn) {
            4 -> {
                6 + (if (newConfig.displaySearchBar) 0 else 1) + (if (newConfig.displayAppLabel) 0 else 1)
            }

            5 -> {
                7 + (if (newConfig.displaySearchBar) 0 else 1) + (if (newConfig.displayAppLabel) 0 else 1)
            }

            else -> {
                throw IllegalArgumentException("Invalid new config: $newConfig")
            }
        }
    }

    fun toGridName(columns: Int, rows: Int): String = "${columns}_by_${rows}"

    private val GRID_SIZES = listOf(4, 5)
    fun getSupportedGrids(): List<Int> = GRID_SIZES

    private val GRID_INDEXES = 0..1
    private val NUMBER_REGEX = "[0-9]+".toRegex()

    /**
     * Any name without exactly two digit runs yields null, which makes getColumns and getRows
     * throw; "4_by_6" gives [4, 6].
     */
    private fun parseGridName(gridName: String): List<String>? {
        val matches = NUMBER_REGEX.findAll(gridName).map { it.value }.toList()
        if (matches.size == GRID_INDEXES.count()) {
            return matches
        }
        return null
    }

    fun getColumns(gridName: String): Int {
        return parseGridName(gridName)?.get(GRID_INDEXES.first)?.toInt()
            ?: throw IllegalArgumentException("Invalid gridName $gridName")
    }

    fun getRows(gridName: String): Int {
        return parseGridName(gridName)?.get(GRID_INDEXES.last)?.toInt()
            ?: throw IllegalArgumentException("Invalid gridName $gridName")
    }
}
