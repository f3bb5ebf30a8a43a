package app.layoutconfig

object GridNameUtils {
    /**
     * 检查网格名称是否需要规范化
     *
     * @param gridName 网格名称
     * @return 如果网格名称需要规范化则返回 true, 否则返回 false
     */
    fun isNormalizedDifferent(gridName: String?): Boolean {
        // Null or empty names count as not needing normalization.
        return if (gridName.isNullOrEmpty()) {
            false
        } else gridName != GridOptions.normalize(gridName)
    }
}
