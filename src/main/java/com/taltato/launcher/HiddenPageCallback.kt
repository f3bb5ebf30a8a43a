package com.taltato.launcher

import com.android.launcher3.model.data.AppInfo

/** A launcher page told when the apps chosen as hidden change (from the edit screen). */
interface HiddenPageCallback {
    fun onHiddenAppsChanged(hiddenApps: Array<AppInfo>)
}
