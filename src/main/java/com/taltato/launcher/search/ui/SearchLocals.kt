package com.taltato.launcher.search.ui

import androidx.compose.runtime.staticCompositionLocalOf

/** Whether the search bar of the search content may expand (the pull-down sheet's may). */
val LocalSupportExpandSearchBar = staticCompositionLocalOf { false }
