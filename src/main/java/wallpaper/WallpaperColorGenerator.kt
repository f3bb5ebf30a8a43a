/*
 * Turns a WallpaperColors sample into a map from system colour resource ids to ARGB ints. The
 * primary colour seeds a Material CorePalette, and each of its five tonal palettes is sampled at
 * the thirteen tones in TONES. Shade i of every id table is paired with TONES[i], so the tables
 * and TONES must keep the same length and order.
 */
package wallpaper

import android.app.WallpaperColors
import android.content.Context
import android.util.SparseIntArray
import com.google.android.material.color.utilities.CorePalette

/**
 * The colours a widget over the wallpaper uses in place of the system palette
 * (android.R.color.system_accent1..3 and system_neutral1..2, shades 0 to 1000): the tonal
 * palettes of the wallpaper area's primary colour.
 */
class WallpaperColorGenerator(context: Context) {

    /**
     * Fills 65 entries, five palettes times thirteen shades; for example system_accent1_500 sits
     * at index 7 of ACCENT1 and so gets the a1 palette's tone TONES[7] = 50.
     */
    fun generateColors(colors: WallpaperColors): SparseIntArray? {
        // Only the primary colour seeds the palette; the secondary and tertiary colours of the
        // sample are not read.
        val palette = CorePalette.of(colors.primaryColor.toArgb())
        // Sized for the 65 puts below, so the array need not grow while it is filled.
        val result = SparseIntArray(5 * TONES.size)
        // Pairs each tonal palette with its id table: a1 to a3 feed the accent ids and n1, n2 the
        // neutral ones. Each id is matched to TONES by its index, so an id table longer than TONES
        // would throw and a shorter one would leave tones unused.
        listOf(palette.a1 to ACCENT1, palette.a2 to ACCENT2, palette.a3 to ACCENT3,
            palette.n1 to NEUTRAL1, palette.n2 to NEUTRAL2).forEach { (tones, ids) ->
            ids.forEachIndexed { i, id -> result.put(id, tones.tone(TONES[i])) }
        }
        return result
    }

    /**
     * The id tables, each read in step with TONES.
     */
    private companion object {
        /** The tone of each shade 0, 10, 50, 100, 200 ... 1000. */
        val TONES = intArrayOf(100, 99, 95, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0)
        /**
         * The accent1 shades in the same order as TONES, so shade 0 takes tone 100, the white end,
         * and shade 1000 takes tone 0, the black end.
         */
        val ACCENT1 = intArrayOf(
            android.R.color.system_accent1_0, android.R.color.system_accent1_10,
            android.R.color.system_accent1_50, android.R.color.system_accent1_100,
            android.R.color.system_accent1_200, android.R.color.system_accent1_300,
            android.R.color.system_accent1_400, android.R.color.system_accent1_500,
            android.R.color.system_accent1_600, android.R.color.system_accent1_700,
            android.R.color.system_accent1_800, android.R.color.system_accent1_900,
            android.R.color.system_accent1_1000)
        /**
         * The accent2 shades, filled from the a2 palette.
         */
        val ACCENT2 = intArrayOf(
            android.R.color.system_accent2_0, android.R.color.system_accent2_10,
            android.R.color.system_accent2_50, android.R.color.system_accent2_100,
            android.R.color.system_accent2_200, android.R.color.system_accent2_300,
            android.R.color.system_accent2_400, android.R.color.system_accent2_500,
            android.R.color.system_accent2_600, android.R.color.system_accent2_700,
            android.R.color.system_accent2_800, android.R.color.system_accent2_900,
            android.R.color.system_accent2_1000)
        /**
         * The accent3 shades, filled from the a3 palette.
         */
        val ACCENT3 = intArrayOf(
            android.R.color.system_accent3_0, android.R.color.system_accent3_10,
            android.R.color.system_accent3_50, android.R.color.system_accent3_100,
            android.R.color.system_accent3_200, android.R.color.system_accent3_300,
            android.R.color.system_accent3_400, android.R.color.system_accent3_500,
            android.R.color.system_accent3_600, android.R.color.system_accent3_700,
            android.R.color.system_accent3_800, android.R.color.system_accent3_900,
            android.R.color.system_accent3_1000)
        /**
         * The neutral1 shades, filled from the n1 palette.
         */
        val NEUTRAL1 = intArrayOf(
            android.R.color.system_neutral1_0, android.R.color.system_neutral1_10,
            android.R.color.system_neutral1_50, android.R.color.system_neutral1_100,
            android.R.color.system_neutral1_200, android.R.color.system_neutral1_300,
            android.R.color.system_neutral1_400, android.R.color.system_neutral1_500,
            android.R.color.system_neutral1_600, android.R.color.system_neutral1_700,
            android.R.color.system_neutral1_800, android.R.color.system_neutral1_900,
            android.R.color.system_neutral1_1000)
        /**
         * The neutral2 shades, filled from the n2 palette.
         */
        val NEUTRAL2 = intArrayOf(
            android.R.color.system_neutral2_0, android.R.color.system_neutral2_10,
            android.R.color.system_neutral2_50, android.R.color.system_neutral2_100,
            android.R.color.system_neutral2_200, android.R.color.system_neutral2_300,
            android.R.color.system_neutral2_400, android.R.color.system_neutral2_500,
            android.R.color.system_neutral2_600, android.R.color.system_neutral2_700,
            android.R.color.system_neutral2_800, android.R.color.system_neutral2_900,
            android.R.color.system_neutral2_1000)
    }
}
