/*
 * Orders score pairs highest score first by comparing o2's second value with o1's.
 */
package com.taltato.launcher.allapps.search

import com.android.launcher3.allapps.BaseAllAppsAdapter.AdapterItem

class ScoreComparator : java.util.Comparator<Pair<AdapterItem, Float>> {

    override fun compare(o1: Pair<AdapterItem, Float>, o2: Pair<AdapterItem, Float>): Int {
        return o2.second.compareTo(o1.second)
    }
}
