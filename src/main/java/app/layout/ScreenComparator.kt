/*
 * Sorts content values by screen in ascending order, treating a missing SCREEN as 0. It is the
 * first key of the reflow hole sort.
 */
package app.layout

import android.content.ContentValues
import com.android.launcher3.LauncherSettings.Favorites

internal class ScreenComparator : Comparator<ContentValues> {
    override fun compare(cv1: ContentValues, cv2: ContentValues): Int {
        val s1 = cv1.getAsInteger(Favorites.SCREEN) ?: 0
        val s2 = cv2.getAsInteger(Favorites.SCREEN) ?: 0
        return s1.compareTo(s2)
    }
}
