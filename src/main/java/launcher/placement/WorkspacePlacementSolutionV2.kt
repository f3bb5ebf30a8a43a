/*
 * Resolves placement conflicts screen by screen, from startNodeId down to 0. Each screen's
 * affected items are first searched in that screen. The items that do not fit are tried together
 * on the following screen, using clones, and that result is kept only if all of them fit.
 * Otherwise each of them is reset and placed in temporary screens chained after the current one
 * through placeNode. The base class supplies the screen lookup and the chain handling.
 */
package launcher.placement

import android.graphics.Point
import androidx.collection.ArrayMap
import app.binder.Logger
import app.grid.occupancy.GridNode
import app.workspace.ItemPlacement
import layout.migrate.PlacementSearch

internal class WorkspacePlacementSolutionV2(
  private val targetSize: Point,
  private val startNodeId: Int,
  private val originalScreenOccupancyMap: ArrayMap<Int, GridNode>,
  private val affectedMap: ArrayMap<Int, ArrayList<ItemPlacement>>
) : PlacementSolutionBase(
  targetSize,
  startNodeId,
  originalScreenOccupancyMap,
  affectedMap
) {
  
  /**
   * Used as the reset hook, so each item drops its temporary position from the failed
   * current-screen attempt before it is tried elsewhere.
   */
  private fun prepareCurrentScreenSlots(item: ItemPlacement) {
    item.resetTempPosition()
  }
  
  private fun filterConflictItems(
    items: ArrayList<ItemPlacement>?,
    node: GridNode,
    isCurrentScreen: Boolean
  ): ArrayList<ItemPlacement>? {
    // Returns the items that could not be placed, or null when items is null; the current screen
    // uses placeInScreen and other screens use the flagged search.
    var filterResult: ArrayList<ItemPlacement>? = null
    if (items != null) {
      val filterResult2 = ArrayList<ItemPlacement>()
      for (item: ItemPlacement in items) {
        if (if (isCurrentScreen) !this.placeInScreen(item, node)
          else !PlacementSearch.searchPlacement(this.targetSize, item, node, true)
        ) {
          filterResult2.add(item)
        }
      }
      filterResult = filterResult2
    }
    return filterResult
  }
  
  private fun handleCurrentScreenConflict(
    nodeId: Int,
    node2: GridNode
  ): Pair<Boolean, ArrayList<ItemPlacement>> {
    // A screen with no affected entry yields null, which counts as settled.
    val items = this.affectedMap[nodeId]
    val isLastPlacedInCurrent = filterConflictItems(items, node2, true)
    return if (isLastPlacedInCurrent != null && !isLastPlacedInCurrent.isEmpty()) {
      Pair(false, isLastPlacedInCurrent)
    } else {
      Pair(true, ArrayList())
    }
  }
  
  private fun placeRemainingInNewScreen(
    nodeId: Int,
    node2: GridNode,
    placedInCurrent: ArrayList<ItemPlacement>,
    onResetTemp: (ItemPlacement) -> Unit
  ) {
    for (item: ItemPlacement in placedInCurrent) {
      onResetTemp(item)
      this.placeNode(nodeId, item, node2)
    }
  }

  fun solve() {
    var nodeId = startNodeId
    // For example, with screens 0 to 3 and startNodeId 3, overflow from screen 3 goes straight to
    // temporary screens, because no next screen is accepted, while overflow from screen 2 is first
    // tried on screen 3, which has already been resolved.
    while (nodeId >= 0) {
      this.placeScreen(nodeId)
      nodeId--
    }
  }

  fun placeScreen(nodeId: Int) {
    val node2 = this.originalScreenOccupancyMap[nodeId]
    if (node2 != null) {
      val next = handleCurrentScreenConflict(nodeId, node2)
      if (next.first) {
        Logger.e("NTWorkspacePlacementSolutionV2",
          "findPlacementSolution: screen#$nodeId settled down in original screen")
        return
      }
      val placedInCurrent = next.second
      if (!placedInCurrent.isEmpty()) {
        val resetTempFunc: (ItemPlacement) -> Unit = { it -> this.prepareCurrentScreenSlots(it) }
        val placedInNext = tryNextScreen(nodeId, placedInCurrent, resetTempFunc)
        if (placedInNext.first) {
          Logger.e("NTWorkspacePlacementSolutionV2",
            "findPlacementSolution: screen#$nodeId settled down in next screen")
          return
        } else {
          Logger.e("NTWorkspacePlacementSolutionV2",
            "findPlacementSolution: screen#$nodeId settled down in new screen")
          // Reached only when the next screen is missing or cannot take every leftover item.
          placeRemainingInNewScreen(nodeId, node2, placedInCurrent, resetTempFunc)
        }
      }
    }
  }
  
  
  private fun tryNextScreen(
    nodeId: Int,
    placedInCurrent: ArrayList<ItemPlacement>,
    onReset: (ItemPlacement) -> Unit
  ): Pair<Boolean, ArrayList<ItemPlacement>> {
    // Works on clones so that a partial fit leaves the real screen and items untouched; only a
    // full fit replaces the screen's occupancy.
    val slotNode = findGridNode(this.originalScreenOccupancyMap, nodeId) ?: return Pair(false, placedInCurrent)
    val nextItems = ItemPlacement.cloneAll(placedInCurrent, onReset)
    val clonedNode = slotNode.clone()
    val isLastPlacedInNext = filterConflictItems(nextItems, clonedNode, false)
    if (isLastPlacedInNext != null && isLastPlacedInNext.isEmpty()) {
      slotNode.occupancy = clonedNode.occupancy
      // 将克隆列表中的放置结果复制回原列表
      ItemPlacement.copyListContents(nextItems, placedInCurrent)
      return Pair(true, ArrayList())
    }
    return Pair(false, placedInCurrent)
  }

  companion object
}
