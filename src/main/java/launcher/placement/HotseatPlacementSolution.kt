/*
 * Assigns hotseat items to positions indexed 0 until maxScreenCount. solve first moves each fixed
 * item to the position equal to its list index and shifts the moved items into the affected list.
 * It then records every taken index in isFreeMap, where true means taken. Each affected item that
 * is not placement-locked then gets the lowest index not yet taken, which is marked at once so no
 * two items share it.
 */
package launcher.placement

import android.graphics.Point
import androidx.collection.ArrayMap
import app.binder.Logger
import app.grid.occupancy.GridNode
import app.workspace.ItemPlacement

internal class HotseatPlacementSolution(
  private val maxScreenCount: Int,
  private val targetSize: Point,
  private val lastNode: GridNode,
  private val fixedList: ArrayList<ItemPlacement>,
  private val affectedList: ArrayList<ItemPlacement>
) {
  
  private val isFreeMap: ArrayMap<Int?, Boolean?> = ArrayMap()
  
  private fun findPlaceHole(item: ItemPlacement): Boolean {
    for (i in 0 until this.maxScreenCount) {
      // A true entry means the index is taken; an absent or false entry means it is free.
      if (this.isFreeMap[i] != false && this.isFreeMap[i] != null) continue
      item.setNewScreen(i)
      this.isFreeMap.put(i, true)
      return true
    }
    return false
  }
  
  private fun cleanMissingScreen(): List<ItemPlacement>? {
    val emptySlots = this.maxScreenCount - this.fixedList.size
    // Returns null when no position is spare or nothing needs placing. For example, with 4
    // positions and fixed items at 0 and 2, the second item moves to 1 and into affectedList, and
    // positions 2 and 3 stay unmarked.
    if (emptySlots <= 0 || this.affectedList.isEmpty()) return null
    val emptySlotQueue = ArrayList<ItemPlacement>()
    for ((i, item2) in this.fixedList.withIndex()) {
      val item = item2
      if (i != item.screenId) {
        item.setNewScreen(i)
        emptySlotQueue.add(item)
      }
    }
    this.fixedList.removeAll(emptySlotQueue.toList())
    this.affectedList.addAll(emptySlotQueue)
    return emptySlotQueue
  }
  
  private fun setMaxScreenCount() {
    val emptySlotQueue = cleanMissingScreen()
    if (emptySlotQueue != null) {
      for (slot in emptySlotQueue) {
        val slotScreen = slot.newScreenTag
        this.isFreeMap.put(slotScreen?.toInt(), true)
      }
    }
    for (slot in this.fixedList) {
      this.isFreeMap.put(slot.screenId, true)
    }
  }
  
  fun solve() {
    this.setMaxScreenCount()
    for (item in this.affectedList) {
      if (item.isPlacementLocked()) continue
      if (!this.findPlaceHole(item)) {} else {
        Logger.e("NTHotseatPlacementSolution", "find: $item hit in hotseat region")
      }
    }
  }
  
  companion object
}
