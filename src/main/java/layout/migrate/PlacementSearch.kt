/*
 * Finds a free spot on one grid screen for an item being migrated and records the item there.
 * searchPlacement first rejects the screen if cannotFit reports too little room. It then runs one
 * of two searches: a bottom-up vacant-cell find seeded with the item's temp cell (aligned mode),
 * or a breadth-first search outward from that temp cell over cells bounded by targetSize. Both
 * paths call setNewPlacement with the screen's tag and addFavorite on the node when they succeed.
 * Both report the outcome through entry.isSettled().
 */
package layout.migrate

import android.graphics.Point
import app.binder.Logger
import app.grid.occupancy.GridNode
import app.workspace.ItemPlacement
import java.util.HashSet
import java.util.LinkedList

object PlacementSearch {

  private const val TAG = "MigrateAlgorithmUtils"

  /**
   * Vacant here only means not yet visited by the search; real grid occupancy is checked
   * separately in tryPlaceAt.
   */
  private fun isVacant(blacklist: HashSet<Point>, cell: Point): Boolean {
    return !blacklist.contains(cell)
  }

  private fun placeAligned(
    entry: ItemPlacement, node: GridNode
  ): Boolean {
    // The array starts as the item's temp cell and is read back as the chosen cell when the find
    // reports success.
    val temp = intArrayOf(entry.tempCellX, entry.tempCellY)
    if (node.occupancy.findVacantCellFromBottom(temp, entry.tempSpanX, entry.tempSpanY)) {
      entry.setNewPlacement(Point(temp[0], temp[1]), node.occupancy.screenTag)
      node.addFavorite(entry)
    }
    // The result is read from entry.isSettled(), not from the find call.
    return entry.isSettled()
  }

  private fun searchShortestPath(
    clickCell: Point, entry: ItemPlacement, node: GridNode
  ): Boolean {
    val blacklist = HashSet<Point>()
    val queue = LinkedList<Point>()
    queue.add(Point(entry.tempCellX, entry.tempCellY))
    // The loop stops at the first successful placement or when every reachable cell has been
    // tried.
    while (queue.peek() != null) {
      val current = queue.poll() ?: continue
      if (!isVacant(blacklist, current)) continue
      blacklist += current
      if (tryPlaceAt(clickCell, current, entry, node)) break
      enqueueNeighbors(queue, clickCell, current, blacklist)
    }
    return entry.isSettled()
  }

  private fun enqueueNeighbors(queue: LinkedList<Point>, clickCell: Point, point: Point, blacklist: HashSet<Point>) {
    val rowTop = point.y - 1
    val rowBottom = point.y + 1
    val columnLeft = point.x - 1
    val columnRight = point.x + 1
    // clickCell serves only as exclusive bounds, so a neighbour must satisfy 0 <= x < clickCell.x
    // and 0 <= y < clickCell.y. For example, with clickCell (4,5), the point (3,0) queues only
    // bottom (3,1) and left (2,0).
    val validRange = 0 until clickCell.y
    val validColumn = 0 until clickCell.x
    // Neighbours are offered in the order bottom, top, left, right, and this order decides which
    // of several cells at equal distance is tried first.
    val bottom = Point(point.x, rowBottom)
    if (rowBottom in validRange && isVacant(blacklist, bottom)) {
      queue.offer(bottom)
    }
    val top = Point(point.x, rowTop)
    if (rowTop in validRange && isVacant(blacklist, top)) {
      queue.offer(top)
    }
    val left = Point(columnLeft, point.y)
    if (columnLeft in validColumn && isVacant(blacklist, left)) {
      queue.offer(left)
    }
    val right = Point(columnRight, point.y)
    if (columnRight in validColumn && isVacant(blacklist, right)) {
      queue.offer(right)
    }
  }

  private fun tryPlaceAt(clickCell: Point, point: Point, entry: ItemPlacement, node: GridNode): Boolean {
    // A single-cell item needs only its own cell free. A larger item also must pass isOutOfTarget
    // against clickCell and needs the whole tempSpanX by tempSpanY region starting at point to be
    // vacant.
    val canPlace = node.occupancy.isCellVacant(point.x, point.y) && (entry.isSingleCell() || (!entry.isOutOfTarget(
      point, clickCell
    ) && node.occupancy.isRegionVacant(
      point.x, point.y, entry.tempSpanX, entry.tempSpanY
    )))
    if (canPlace) {
      entry.setNewPlacement(point, node.occupancy.screenTag)
      node.addFavorite(entry)
    }
    return canPlace
  }

  /**
   * Search a valid place for the given entry.
   *
   * There are two modes in this algorithm:
   * MODE-1: placeAligned mode
   * @see placeAligned
   * MODE-2: shortestPath mode
   * @see searchShortestPath
   *
   * @return true means there is a valid place for entry in this node.
   *         false means there is NO valid place for entry in this node.
   */
  fun searchPlacement(
    targetSize: Point, entry: ItemPlacement, occupancyNode: GridNode, aligned: Boolean = false
  ): Boolean {
    val currentScreenId = occupancyNode.occupancy.screenTag
    // Returning here skips both searches and leaves the entry untouched.
    if (occupancyNode.occupancy.cannotFit(entry)) {
      Logger.debug(
        TAG, "searchPlacement: current screen $currentScreenId has no enough space " +
            "${occupancyNode.occupancy} to place $entry"
      )
      return false
    }
    // aligned defaults to false, so callers get the breadth-first search unless they ask
    // otherwise.
    return if (aligned) {
      Logger.debug(TAG, "searchPlacement: go search aligned placement on screen $currentScreenId")
      placeAligned(entry, occupancyNode)
    } else {
      Logger.debug(TAG, "searchPlacement: go search shortest path on screen $currentScreenId")
      searchShortestPath(targetSize, entry, occupancyNode)
    }
  }
}
