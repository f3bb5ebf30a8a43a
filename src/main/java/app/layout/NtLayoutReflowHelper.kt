package app.layout

import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import com.android.launcher3.LauncherSettings.Favorites
import com.android.launcher3.logging.FileLog
import com.android.launcher3.provider.LauncherDbUtils

/**
 * Helper class to handle all the logic for the layout reflow.
 *
 * @param emptyHoles List of empty hole positions.
 *                   Sorted row-major (screen → cellY → cellX) in-place.
 */
internal class NtLayoutReflowHelper(
    private val emptyHoles: MutableList<ContentValues>
) {

    companion object {
        private const val TAG = "NTLayoutReflowHelper"
    }

    private data class ReplacementItem(
        val id: Int,
        val name: String,
        val oldX: Int,
        val oldY: Int
    )

    /**
     * Queries a replacement item for a hole on the given screen.
     */
    private fun queryReplacementItem(
        database: SQLiteDatabase,
        currentScreen: Int,
        currentCellX: Int?,
        currentCellY: Int?
    ): ReplacementItem? {
        return LauncherDbUtils.queryReplacementItemCursor(
            database, currentScreen, currentCellX, currentCellY
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                // Only the first row is read; getColumnIndexOrThrow throws if a column is absent,
                // and use closes the cursor either way.
                val id = cursor.getInt(cursor.getColumnIndexOrThrow(Favorites._ID))
                val title = cursor.getString(cursor.getColumnIndexOrThrow(Favorites.TITLE)) ?: ""
                val intentStr = cursor.getString(cursor.getColumnIndexOrThrow(Favorites.INTENT)) ?: ""
                val oldX = cursor.getInt(cursor.getColumnIndexOrThrow(Favorites.CELLX))
                val oldY = cursor.getInt(cursor.getColumnIndexOrThrow(Favorites.CELLY))
                // Fall back to the package name of the intent when the title is empty
                val name = title.takeIf { it.isNotEmpty() }
                    ?: runCatching { Intent.parseUri(intentStr, 0).component?.packageName }.getOrNull()
                    ?: "UnknownApp"
                // The name only feeds the log; an intent that fails to parse or has no component
                // yields "UnknownApp".
                ReplacementItem(id, name, oldX, oldY)
            } else {
                null
            }
        }
    }

    /**
     * Moves the picked replacement item into the current hole.
     * Logs the move if an item was found, or logs "already at end" if null.
     */
    private fun moveItemToHole(
        database: SQLiteDatabase,
        replacement: Pair<ReplacementItem, Int>?,
        holeScreen: Int,
        holeX: Int,
        holeY: Int
    ) {
        if (replacement != null) {
            val (item, sourceScreen) = replacement
            val values = ContentValues().apply {
                put(Favorites.SCREEN, holeScreen)
                put(Favorites.CELLX, holeX)
                put(Favorites.CELLY, holeY)
            }
            // Only screen, cellX and cellY are rewritten, on the row matched by _ID.
            database.update(
                Favorites.TABLE_NAME,
                values,
                "${Favorites._ID} = ?",
                arrayOf(item.id.toString())
            )
            FileLog.i(TAG, "Reflow: Picked item [${item.name}] (ID:${item.id}) " +
                "from screen $sourceScreen (x:${item.oldX}, y:${item.oldY}) and moved to hole" +
                "(screen:$holeScreen, x:$holeX, y:$holeY)")
        } else {
            // No item to move, which means this hole is at the very end of all items.
            FileLog.i(TAG, "Reflow: Hole at screen $holeScreen (x:$holeX, y:$holeY) is already at the end. No reflow needed.")
        }
    }

    /**
     * Queries a cross-screen replacement item for a hole on the given screen,
     * paired with the screen the item is on.
     */
    private fun queryCrossScreenReplacement(
        database: SQLiteDatabase,
        screen: Int
    ): Pair<ReplacementItem, Int>? {
        // The source screen is read from the row because it can differ from the hole's screen,
        // unlike the same-screen lookup.
        return LauncherDbUtils.queryCrossScreenReplacementCursor(database, screen).use { cursor ->
            if (cursor.moveToFirst()) {
                val id = cursor.getInt(cursor.getColumnIndexOrThrow(Favorites._ID))
                val title = cursor.getString(cursor.getColumnIndexOrThrow(Favorites.TITLE)) ?: ""
                val intentStr = cursor.getString(cursor.getColumnIndexOrThrow(Favorites.INTENT)) ?: ""
                val oldX = cursor.getInt(cursor.getColumnIndexOrThrow(Favorites.CELLX))
                val oldY = cursor.getInt(cursor.getColumnIndexOrThrow(Favorites.CELLY))
                val sourceScreen = cursor.getInt(cursor.getColumnIndexOrThrow(Favorites.SCREEN))
                // Fall back to the package name of the intent when the title is empty
                val name = title.takeIf { it.isNotEmpty() }
                    ?: runCatching { Intent.parseUri(intentStr, 0).component?.packageName }.getOrNull()
                    ?: "UnknownApp"
                Pair(ReplacementItem(id, name, oldX, oldY), sourceScreen)
            } else null
        }
    }

    /**
     * Finds a replacement item on the same screen as the hole, paired with that screen.
     * Returns null if no item to move.
     */
    private fun findReplacementItem(
        database: SQLiteDatabase,
        screen: Int,
        cellX: Int,
        cellY: Int
    ): Pair<ReplacementItem, Int>? {
        val items = queryReplacementItem(database, screen, cellX, cellY)
        if (items != null) return Pair(items, screen)
        return null
    }

    /**
     * Performs the layout reflow by pulling items to fill holes.
     *
     * Holes are sorted by screen, cellY and cellX. For each hole:
     * 1. Cross-screen: queries a replacement item for the hole's screen
     * 2. Same-screen fallback: queries a replacement item at the hole's position
     * 3. Moves the found item into the hole
     */
    fun reflow(db: SQLiteDatabase) {
        // An empty list returns before sorting, so no query runs.
        if (emptyHoles.isEmpty()) return
        
        // Sorts the caller's list in place, row-major. Example: holes (s1,y0,x2), (s0,y3,x1),
        // (s1,y0,x0) become (s0,y3,x1), (s1,y0,x0), (s1,y0,x2). Missing values sort as 0.
        emptyHoles.sortWith(ScreenComparator().let { CellYComparator(it) }.let { CellXComparator(it) })

        for (hole in emptyHoles) {
            // Missing coordinates default to 0, matching the comparators.
            val holeScreen = hole.getAsInteger(Favorites.SCREEN) ?: 0
            val holeX = hole.getAsInteger(Favorites.CELLX) ?: 0
            val holeY = hole.getAsInteger(Favorites.CELLY) ?: 0

            // Cross-screen first, then same-screen fallback
            val picked = queryCrossScreenReplacement(db, holeScreen)
                ?: findReplacementItem(db, holeScreen, holeX, holeY)

            // Each move is written before the next hole is queried, so later queries see earlier
            // moves. A null pick only logs and the loop continues.
            moveItemToHole(db, picked, holeScreen, holeX, holeY)
        }
    }
}
