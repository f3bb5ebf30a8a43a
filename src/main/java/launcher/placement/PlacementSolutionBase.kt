/*
 * Provides shared helpers for screen-by-screen placement of items on a grid of targetSize. Each
 * screen is a GridNode occupancy record kept in a map keyed by screen id, and overflow screens
 * hang off it in a chain linked through nextNode. findGridNode picks the screen after a given id,
 * placeInScreen searches one screen, and placeNode walks or extends the chain until an item
 * settles.
 */
package launcher.placement

import android.graphics.Point
import androidx.collection.ArrayMap
import app.grid.occupancy.GridNode
import app.workspace.ItemPlacement
import layout.migrate.PlacementSearch

abstract class PlacementSolutionBase (
  private val targetSize: Point,
  private val startNodeId: Int,
  private val originalScreenOccupancyMap: ArrayMap<Int, GridNode>,
  private val affectedMap: ArrayMap<Int, ArrayList<ItemPlacement>>
) {
  private fun findTreeNodeId(tree: ArrayMap<Int, GridNode>, nodeId: Int): Int? {
    val i = tree.indexOfKey(nodeId)
    // Returns the key after nodeId in the map's key order, or null when nodeId holds the last key.
    return if (i + 1 < tree.size) tree.keyAt(i + 1) else null
  }
  
  protected fun findGridNode(tree: ArrayMap<Int, GridNode>, nodeId: Int): GridNode? {
    val index = findTreeNodeId(tree, nodeId)
    // A following key above startNodeId is rejected, so the last handled screen has no next
    // screen.
    return if (index != null && IntRange(0, this.startNodeId).contains(index)
    ) this.originalScreenOccupancyMap[index] else null
  }
  
  protected fun placeInScreen(favoriteItem: ItemPlacement, occupancy: GridNode): Boolean {
    val hasSolution = PlacementSearch.searchPlacement(this.targetSize, favoriteItem, occupancy)
    return hasSolution
  }
  
  open fun placeNode(targetScreen: Int, favoriteItem: ItemPlacement, occupancy: GridNode): Boolean {
    var tempScreenIndex = 1
    var curNode = occupancy
    while (true) {
      // The search starts at the successor of occupancy, never at occupancy itself.
      val nextNode = curNode.nextNode
      if (nextNode != null) {
        curNode = nextNode
      } else {
        // Append a new temporary screen after the current one
        val newNode = GridNode("${targetScreen}_$tempScreenIndex", Point(this.targetSize.x, this.targetSize.y))
        curNode.linkNextNode(newNode)
        curNode = newNode
      }
      // The loop ends once the search succeeds or the item is already settled, and it returns the
      // settled state.
      if (!PlacementSearch.searchPlacement(this.targetSize, favoriteItem, curNode, true)) {
        tempScreenIndex++
        if (!favoriteItem.isSettled()) {
          continue
        }
      }
      return favoriteItem.isSettled()
    }
  }
  
  companion object
}
