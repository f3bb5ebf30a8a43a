/*
 * Sorts by a prior comparator and breaks its ties by cell column. Chained after the screen and row
 * comparators, this gives row-major order.
 */
package app.layout

import android.content.ContentValues
import com.android.launcher3.LauncherSettings.Favorites

internal class CellXComparator(private val prev: Comparator<ContentValues>) : Comparator<ContentValues> {
    override fun compare(cv1: ContentValues, cv2: ContentValues): Int {
        val diff = prev.compare(cv1, cv2)
        if (diff != 0) return diff
        // A missing CELLX counts as column 0.
        val x1 = cv1.getAsInteger(Favorites.CELLX) ?: 0
        val x2 = cv2.getAsInteger(Favorites.CELLX) ?: 0
        return x1.compareTo(x2)
    }
}
