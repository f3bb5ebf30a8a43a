/*
 * Gives folders a scrim tinted with folder_mask_color and scales its alpha by progress,
 * invalidating the root view only when progress changes.
 */
package com.android.launcher3.graphics

import android.graphics.Color
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.android.launcher3.R
import kotlin.math.roundToInt

@StabilityInferred(parameters = 1)
class FolderScrim(view: View) : Scrim(view) {
    override fun setScrimProgress(progress: Float) {
        if (mScrimProgress == progress) {
            return
        }
        mScrimProgress = progress
        // For example, progress 0.5 with colour alpha 200 gives a scrim alpha of 100.
        mScrimAlpha = (mScrimProgress * Color.alpha(mScrimColor)).roundToInt()
        mRoot.invalidate()
    }

    init {
        mScrimColor = mRoot.context.getColor(R.color.folder_mask_color)
    }
}
