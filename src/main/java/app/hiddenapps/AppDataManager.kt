package app.hiddenapps

import com.android.launcher3.model.data.AppInfo

/**
 * The drawer's "hidden icons" entry: an app-like item, in the "hidden icons" category, that
 * stands for the hidden apps (HiddenAppsHelper.addHiddenIconEntry makes it).
 */
class AppDataManager : AppInfo()
