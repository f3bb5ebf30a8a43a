/*
 * Sorts by a prior comparator and breaks its ties by cell row. The reflow helper puts it between
 * the screen and column comparators.
 */
package app.layout

import android.content.ContentValues
import com.android.launcher3.LauncherSettings.Favorites

internal class CellYComparator(private val prev: Comparator<ContentValues>) : Comparator<ContentValues> {
    override fun compare(cv1: ContentValues, cv2: ContentValues): Int {
        val diff = prev.compare(cv1, cv2)
        if (diff != 0) return diff
        // A missing CELLY counts as row 0.
        val y1 = cv1.getAsInteger(Favorites.CELLY) ?: 0
        val y2 = cv2.getAsInteger(Favorites.CELLY) ?: 0
        return y1.compareTo(y2)
    }
}
