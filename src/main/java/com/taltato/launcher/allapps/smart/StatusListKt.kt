/*
 * Helpers that compare AppStatusInfo lists element by element and test an adapter item's view
 * type.
 */
package com.taltato.launcher.allapps.smart

import app.status.AppStatusInfo
import com.android.launcher3.allapps.BaseAllAppsAdapter

/**
 * Returns true only if the sizes match and every index holds equal elements, and it stops at the
 * first mismatch.
 */
fun List<AppStatusInfo>.areStatusListsSame(otherStatusList: List<AppStatusInfo>): Boolean =
    size == otherStatusList.size &&
        asSequence().filterIndexed { i, status ->
            status != otherStatusList[i]
        }
            .firstOrNull() == null

fun BaseAllAppsAdapter.AdapterItem.hasViewType(viewType: Int) = this.viewType == viewType
