/*
 * Rewrites launcher item rows in one SQLite database to fit a new grid size. migrate runs three
 * steps in order. loadItems reads rows in containers -100 and -101 into ItemPlacement objects,
 * sorts them into the collections below and marks occupied cells on one GridNode per screen.
 * findSolution hands those collections to the workspace and hotseat solvers, which set new tags,
 * cells and spans. applyDataChange writes the results as UPDATE and DELETE statements; outside
 * preview, the edited table then replaces favorites.
 */
package migration

import android.database.sqlite.SQLiteDatabase
import android.graphics.Point
import androidx.collection.ArrayMap
import app.binder.Logger
import app.grid.occupancy.GridNode
import app.layout2.isInContainer
import app.workspace.ItemPlacement
import com.android.launcher3.provider.LauncherDbUtils
import com.taltato.launcher.FavoritesTableName
import kotlin.math.max
import launcher.extras.PointSizeComparisons
import launcher.placement.HotseatPlacementSolution
import launcher.placement.WorkspacePlacementSolutionV2

internal class FavoritesProcessor(
    private val isPreview: Boolean,
    private val db: SQLiteDatabase,
    private val hotseatCount: Int,
    private val targetSize: Point,
    private val srcSize: Point
) {
    companion object

    /**
     * True when source and target widths differ. It is passed to every isValidForSize call, so
     * classifyItem and markItemCells apply the same rule.
     */
    private val sizeChanged = !PointSizeComparisons.isSameWidth(srcSize, targetSize)
    /**
     * Container -100 items, keyed by original screen, for which isValidForSize is false. Their
     * cells are marked occupied, and applyDataChange only renumbers their screen.
     */
    private val workspaceItems: ArrayMap<Int, ArrayList<ItemPlacement>> = ArrayMap()
    /**
     * Container -100 items for which isValidForSize is true. The workspace solver places them;
     * each is then rewritten in full, or deleted if it is left unsettled.
     */
    private val fittingItems: ArrayMap<Int, ArrayList<ItemPlacement>> = ArrayMap()
    /**
     * One GridNode per original screen holding a -100 item. Solvers may chain further nodes after
     * it through nextNode.
     */
    private val screens: ArrayMap<Int, GridNode> = ArrayMap()
    private val overflowItems: ArrayList<ItemPlacement> = ArrayList()
    private val hotseatItems: ArrayList<ItemPlacement> = ArrayList()
    /**
     * Highest screen id among -100 rows, or -1 if there are none. findSolution sets it to 0 when
     * it creates a first screen.
     */
    private var maxScreenId: Int = -1

    private fun classifyItem(item: ItemPlacement) {
        if (item.isInContainer(-100)) {
            (if (item.isValidForSize(targetSize, sizeChanged)) fittingItems else workspaceItems).let {
                // Creates the per-screen list on first use. For example, the first row for screen
                // 2 adds key 2 with an empty list, and the item is then appended.
                if (it.get(item.screenId) == null) {
                    it.put(item.screenId, arrayListOf())
                }
                it.get(item.screenId)?.add(item)
            }
        } else if (item.isInContainer(-101)) {
            // Container -101 rows for which isOnOrAfterScreen(hotseatCount) is true go to
            // hotseatItems; the rest go to overflowItems. Both lists go to
            // HotseatPlacementSolution.
            if (item.isOnOrAfterScreen(hotseatCount)) {
                hotseatItems.add(item)
            } else {
                overflowItems.add(item)
            }
        }
    }

    private fun applyDataChange() {
        val startTime = System.currentTimeMillis()
        // Built once from the solved screens and shared by both update passes, so workspace and
        // hotseat rows get matching screen numbers.
        val screenMap = generateScreenMap()
        val mapScreenNames = FavoritesTableName.getTableName(isPreview)

        updateWorkspaceItems(mapScreenNames, screenMap)
        updateHotseatItems(mapScreenNames, screenMap)
        // In preview, the edited table keeps its own name. Otherwise favorites is dropped and the
        // edited table is renamed to replace it.
        if (!isPreview) {
            LauncherDbUtils.dropTable(db, "favorites")
            db.execSQL("ALTER TABLE $mapScreenNames RENAME TO favorites")
        }
        Logger.debug("FavoritesProcessor", "applyDataChange: consumed time is ${System.currentTimeMillis() - startTime}ms...")
    }

    private fun updateHotseatItems(tableName: String, screenMap: HashMap<String, Int>) {
        for (hotseatItem in hotseatItems) {
            // Unsettled hotseat items get no statement, so their rows keep their old values.
            if (hotseatItem.isSettled()) {
                // A locked item keeps its container and writes its new screen tag as the screen
                // number. Any other settled item moves to container -100 and takes its screen
                // index from screenMap.
                val updateStatement = if (hotseatItem.isPlacementLocked()) {
                    StringBuilder().apply {
                        append("UPDATE $tableName ")
                        append(" SET ")
                        append("screen = ${hotseatItem.newScreenTag?.toInt()}")
                        append(", cellX = ${hotseatItem.tempCellX}")
                        append(", cellY = ${hotseatItem.tempCellY}")
                        append(" WHERE _id = ${hotseatItem.id}")
                    }.toString()
                } else {
                    // A missing tag makes the template below print null, so screen is written as
                    // SQL NULL; the warning records that case.
                    if (screenMap[hotseatItem.newScreenTag] == null) {
                        Logger.warn("FavoritesProcessor", "illegally set null screen for hotseat item $hotseatItem")
                    }
                    StringBuilder().apply {
                        append("UPDATE $tableName ")
                        append(" SET ")
                        append("container = -100")
                        append(", screen = ${screenMap[hotseatItem.newScreenTag]}")
                        append(", cellX = ${hotseatItem.tempCellX}")
                        append(", cellY = ${hotseatItem.tempCellY}")
                        append(" WHERE _id = ${hotseatItem.id}")
                    }.toString()
                }
                db.execSQL(updateStatement)
            }
        }
    }

    private fun updateWorkspaceItems(tableName: String, screenMap: HashMap<String, Int>) {
        val lastScreenId = maxScreenId
        if (lastScreenId >= 0) {
            for (screenId in 0..lastScreenId) {
                if (workspaceItems[screenId] != null && workspaceItems[screenId]!!.isNotEmpty()) {
                    val mapScreenName = screenMap[screenId.toString()]
                    // Rows are rewritten only when the screen's index moves. For example, with
                    // screens 0 and 3 and no chained nodes, screen 3 maps to 1 and its rows are
                    // updated, while screen 0's rows are left alone.
                    if (mapScreenName == null || mapScreenName != screenId) {
                        // Builds one id list, e.g. items 5 and 8 give (5, 8), so a single UPDATE
                        // moves every such item on the screen.
                        val sb = StringBuilder("(")
                        for ((index, workspaceItem) in workspaceItems[screenId]!!.withIndex()) {
                            sb.append(workspaceItem.id)
                            if (index != workspaceItems[screenId]!!.size - 1) {
                                sb.append(", ")
                            }
                        }
                        sb.append(")")
                        val updateStatement = StringBuilder().apply {
                            append("UPDATE $tableName ")
                            append("SET ")
                            append("screen = $mapScreenName ")
                            append(" WHERE _id IN $sb")
                        }.toString()
                        db.execSQL(updateStatement)
                        if (mapScreenName == null) {
                            Logger.warn("FavoritesProcessor", "illegally set null screen for workspace collection $sb")
                        }
                    }
                }
                fittingItems[screenId]?.forEach { fittingItem ->
                    if (fittingItem.isSettled()) {
                        val updateStatement = StringBuilder().apply {
                            append("UPDATE $tableName ")
                            append(" SET ")
                            append("screen = ${screenMap[fittingItem.newScreenTag]}, ")
                            append("cellX = ${fittingItem.tempCellX}, ")
                            append("cellY = ${fittingItem.tempCellY}, ")
                            append("spanX = ${fittingItem.tempSpanX}, ")
                            append("spanY = ${fittingItem.tempSpanY}")
                            append(" WHERE _id = ${fittingItem.id}")
                        }.toString()
                        db.execSQL(updateStatement)
                        if (screenMap[fittingItem.newScreenTag] == null) {
                            Logger.warn("FavoritesProcessor", "illegally set null screen for workspace item $fittingItem")
                        }
                    } else {
                        db.execSQL("DELETE FROM $tableName WHERE _id = ${fittingItem.id}")
                        Logger.warn("FavoritesProcessor", "applyChange: drop $fittingItem")
                    }
                }
                if (screenId == lastScreenId) {
                    break
                }
            }
        }
    }

    private fun findSolution() {
        val startTime = System.currentTimeMillis()
        // Its results are read back later from fittingItems and screens, so it must run before the
        // screen chain is walked.
        WorkspacePlacementSolutionV2(targetSize, maxScreenId, screens, fittingItems).solve()
        Logger.debug("FavoritesProcessor", "find: workspaceSolution completed, consumed time is ${System.currentTimeMillis() - startTime}ms")

        // Hotseat items are placed on the last screen of the chain, or on a new screen 0 if there is none
        var lastScreen = screens[maxScreenId]
        while (lastScreen != null && lastScreen.hasNextNode()) {
            lastScreen = lastScreen.nextNode
        }
        // maxScreenId is -1 when no -100 rows were loaded, so screens has no entry and a node
        // tagged 0 is created.
        if (lastScreen == null) {
            lastScreen = GridNode("0", targetSize)
            maxScreenId = 0
            screens[0] = lastScreen
        }
        HotseatPlacementSolution(
            hotseatCount,
            targetSize,
            lastScreen,
            overflowItems,
            hotseatItems
        ).solve()
        // Uses the same startTime as the workspace step, so this log reports the time of both
        // solvers together.
        Logger.debug("FavoritesProcessor", "find: hotseatPlacementSolution completed, consumed time is ${System.currentTimeMillis() - startTime}ms")
    }

    // Maps every existing and newly created screen to a consecutive screen index
    private fun generateScreenMap(): HashMap<String, Int> {
        // Each new index is the map's current size, so a screen's chained nodes are numbered right
        // after it. For example, screen 0 with one chained node, then screen 3, gives 0, 1 and 2.
        // ArrayMap orders Int keys by their hash, which is their value, so original screens come
        // in ascending order.
        val mapScreenIds = HashMap<String, Int>()
        for ((screenId, gridNode) in screens) {
            var currentNode: GridNode = gridNode
            mapScreenIds[screenId.toString()] = mapScreenIds.size
            Logger.debug("FavoritesProcessor", "generateScreenMap:mapping old $screenId --> ${mapScreenIds[screenId.toString()]}")
            while (currentNode.hasNextNode()) {
                currentNode = currentNode.nextNode!!
                mapScreenIds[currentNode.occupancy.screenTag] = mapScreenIds.size
                Logger.debug("FavoritesProcessor", "generateScreenMap:mapping new ${currentNode.occupancy.screenTag} --> ${mapScreenIds[currentNode.occupancy.screenTag]}")
            }
        }
        return mapScreenIds
    }

    private fun loadItems() {
        val startTime = System.currentTimeMillis()
        val query = StringBuilder().apply {
            append("SELECT ")
            append("${"_id"},")
            append("${"container"},")
            append("${"screen"},")
            append("${"cellX"},")
            append("${"cellY"},")
            append("${"spanX"},")
            append("${"spanY"},")
            append("${"appWidgetProvider"},")
            append("${"title"},")
            append("${"itemType"}")
            append(" FROM ")
            append(FavoritesTableName.getTableName(isPreview))
            append(" WHERE ")
            append("${"container"} IN (-100, -101)")
            append(" ORDER BY screen ASC")
        }.toString()

        // Shift workspace rows by the difference in grid height
        if (PointSizeComparisons.isShorter(srcSize, targetSize)) {
            // offsetY is target.y minus src.y; for example, 6 - 5 adds 1 to every -100 row's
            // cellY. This runs before the SELECT, so loaded rows already carry the shift.
            val offsetY: Int = targetSize.y - srcSize.y
            db.execSQL("UPDATE ${FavoritesTableName.getTableName(isPreview)} SET cellY = (cellY + $offsetY) WHERE container IN (-100)")
        } else if (PointSizeComparisons.isTaller(srcSize, targetSize)) {
            val offsetY: Int = srcSize.y - targetSize.y
            db.execSQL("UPDATE ${FavoritesTableName.getTableName(isPreview)} SET cellY = (cellY - $offsetY) WHERE container IN (-100)")
        }

        db.rawQuery(query, null)?.use { cursor ->
            val idIndex: Int = cursor.getColumnIndex("_id")
            val containerIndex: Int = cursor.getColumnIndex("container")
            val screenIndex: Int = cursor.getColumnIndex("screen")
            val xIndex: Int = cursor.getColumnIndex("cellX")
            val yIndex: Int = cursor.getColumnIndex("cellY")
            val spanXIndex: Int = cursor.getColumnIndex("spanX")
            val spanYIndex: Int = cursor.getColumnIndex("spanY")
            val providerIndex: Int = cursor.getColumnIndex("appWidgetProvider")
            val titleIndex: Int = cursor.getColumnIndex("title")
            val itemTypeIndex: Int = cursor.getColumnIndex("itemType")

            while (cursor.moveToNext()) {
                val item = ItemPlacement(cursor.getString(providerIndex)).apply {
                    id = cursor.getInt(idIndex)
                    container = cursor.getInt(containerIndex)
                    screenId = cursor.getInt(screenIndex)
                    cellX = cursor.getInt(xIndex)
                    cellY = cursor.getInt(yIndex)
                    spanX = cursor.getInt(spanXIndex)
                    spanY = cursor.getInt(spanYIndex)
                    title = cursor.getString(titleIndex)
                    itemType = cursor.getInt(itemTypeIndex)
                }
                // Clamped first, because classifyItem and markItemCells test validity against
                // targetSize.
                item.clampToBounds(targetSize)
                classifyItem(item)
                markItemCells(item)
                if (item.isInContainer(-100)) {
                    // Only -100 rows raise maxScreenId, since only they own a node in screens.
                    maxScreenId = max(maxScreenId, item.screenId)
                }
            }
        }
        // Runs after every row is marked, so each screen's vacancy is refreshed once, with full
        // occupancy.
        onLoadFinished()
        Logger.debug("FavoritesProcessor", "load: consumed time is ${System.currentTimeMillis() - startTime}ms")
    }

    private fun markItemCells(item: ItemPlacement) {
        if (item.isInContainer(-100)) {
            val screenId = item.screenId
            var gridNode = screens[screenId]
            if (gridNode == null) {
                // Every screen with a -100 row gets a node, even if all its items go to the
                // solver, so generateScreenMap keeps a number for it.
                gridNode = GridNode(screenId.toString(), targetSize)
                screens[screenId] = gridNode
            }
            // Only items kept in place occupy cells up front; fitting items are placed by the
            // solver into the cells that remain.
            if (!item.isValidForSize(targetSize, sizeChanged)) {
                gridNode.occupancy.markCells(item, true)
            }
        }
    }

    private fun onLoadFinished() {
        for ((_, gridNode) in screens) {
            gridNode.occupancy.refreshMaxVacantCell()
        }
        var affectedWorkspaceSize = 0
        for ((_, fittingItems) in fittingItems) {
            affectedWorkspaceSize += fittingItems.size
            // Sorts each screen's fitting items by ItemPlacement's natural order before the solver
            // sees them.
            fittingItems.sort()
        }
        Logger.debug("FavoritesProcessor", "onLoadFinished: affectedWorkspaceSize is $affectedWorkspaceSize, affectedHotseatSize is ${hotseatItems.size}")
    }

    /**
     * The steps share the collections above and must run in this order: load fills them, solve
     * sets placements and chains, and apply writes them.
     */
    fun migrate() {
        Logger.info("FavoritesProcessor", "migrate: source is $srcSize, target is $targetSize")
        loadItems()
        findSolution()
        applyDataChange()
    }
}
