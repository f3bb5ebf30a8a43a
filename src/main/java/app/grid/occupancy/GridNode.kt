/*
 * Holds one screen's occupancy grid as a node in a singly linked chain. Nodes are joined with
 * linkNextNode, and clone copies the occupancy and, recursively, every node after it.
 */
package app.grid.occupancy

import android.graphics.Point
import app.workspace.ItemPlacement

class GridNode : Cloneable {
    constructor(
        screenId: String,
        targetSize: Point
    ) : this(
        occupancy = ScreenOccupancy(
            screenTag = screenId,
            countX = targetSize.x,
            countY = targetSize.y
        ),
        nextNode = null
    )

    /**
     * Used by clone to rebuild a node from already copied parts.
     */
    private constructor(
        occupancy: ScreenOccupancy,
        nextNode: GridNode?
    ){
        this.occupancy = occupancy
        this.nextNode = nextNode
    }
    var occupancy: ScreenOccupancy
    var nextNode: GridNode?
        private set

    public override fun clone(): GridNode = GridNode(occupancy.clone(), nextNode?.clone())

    fun hasNextNode(): Boolean = (nextNode != null)

    fun linkNextNode(node: GridNode) {
        nextNode = node
    }

    /**
     * Marks the item's cells and refreshes this screen's longest vacant runs.
     */
    fun addFavorite(favoriteItem: ItemPlacement) {
        occupancy.markFavorite(favoriteItem)
    }

    override fun toString(): String =
        "${GridNode::class.java.simpleName}_${hashCode()} {occupancy=$occupancy, nextNode=$nextNode}"
}
