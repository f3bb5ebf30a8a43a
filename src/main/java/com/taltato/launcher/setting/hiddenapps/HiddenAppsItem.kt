package com.taltato.launcher.setting.hiddenapps

/** The activity context the edit screen's store, list and drag layer are typed by. */
typealias HiddenAppsItem = EditHiddenAppsActivity
