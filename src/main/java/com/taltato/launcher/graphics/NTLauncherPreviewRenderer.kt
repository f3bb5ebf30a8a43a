package com.taltato.launcher.graphics

import android.content.Context
import android.content.ContextWrapper
import com.android.launcher3.views.ActivityContext

/**
 * The context the home screen preview (of a grid or wallpaper choice) is drawn in. Card views laid
 * out in it scale their content to the preview's grid; the preview's own drawing joins with the
 * preview screens.
 */
abstract class NTLauncherPreviewRenderer(base: Context) : ContextWrapper(base), ActivityContext
