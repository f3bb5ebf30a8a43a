/*
 * Shows a folder's cover either as a tinted drawable or as text in an emoji font. create sizes the
 * view to the normalized folder icon size and centers it inside the full icon area through top and
 * start margins. Each measure derives the icon bounds and the text size from the measured width,
 * then calls updateValue. updateValue chooses between the drawable and the text from
 * info.coverValue.
 */
package com.taltato.launcher.folder

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.util.StateSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.android.launcher3.R
import com.android.launcher3.icons.IconNormalizer
import com.android.launcher3.model.data.FolderInfo
import com.android.launcher3.views.ActivityContext
import app.launcher.folder.getCustomDrawable
import app.launcher.folder.isCustomCategory
import app.launcher.folder.parseIconKey
import normevo.MonoThemeColors
import kotlin.math.roundToInt

/**
 * The cover of a folder.
 *
 * @param info The folder that host this cover.
 */
internal class CoverView(context: Context, val info: FolderInfo) : AppCompatTextView(context) {

    companion object {

        /** Icon size ratio. */
        private const val ICON_RATIO = 1.0f

        /** Text size ratio. */
        private const val TEXT_RATIO = 0.465f

        /**
         * The margin is half the size difference, using integer division. For example, a 120 px
         * icon size with a normalized size of 100 gives a margin of 10 on the top and start.
         */
        fun create(context: Context, info: FolderInfo, activity: ActivityContext): CoverView {
            val coverView = CoverView(context, info)
            val dp = activity.deviceProfile
            val folderIconSizePx = dp.folderIconSizePx
            val normalSize = IconNormalizer.getNormalFolderSize(folderIconSizePx)
            val margin = (folderIconSizePx - normalSize) / 2
            val lp = ViewGroup.MarginLayoutParams(normalSize, normalSize)
            lp.topMargin = margin
            lp.marginStart = margin
            coverView.layoutParams = lp
            return coverView
        }
    }

    init {
        gravity = Gravity.CENTER

        setTypeface(resources.getFont(R.font.noto_emoji_medium))

        isSelected = true
    }

    /**
     * Reused by every measure for the custom drawable's bounds.
     */
    private val bounds = Rect()

    private var iconSize = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The width drives both values. A width of 100 gives a 100 px icon, 46.5 px text and
        // offsetY 0, because ICON_RATIO is 1. offsetY uses the width for the vertical offset,
        // which matches the square layout params set by create.
        iconSize = (measuredWidth * ICON_RATIO).roundToInt()
        setTextSize(TypedValue.COMPLEX_UNIT_PX, measuredWidth * TEXT_RATIO)
        val offsetY = (measuredWidth - iconSize) / 2
        bounds.set(0, offsetY, iconSize, offsetY + iconSize)

        // Runs on every measure so the drawable picks up the new bounds.
        updateValue()
    }

    fun updateValue() {
        // If getCustomDrawable returns null, nothing is changed and the previous cover stays.
        if (isCustomCategory(info.coverValue)) {
            val iconKey = info.coverValue
            val drawable = getCustomDrawable(iconKey, context)
            if (drawable != null) {
                // One wildcard state makes the folder style color apply in every view state.
                val colorStateList =
                    ColorStateList(
                        arrayOf(StateSet.WILD_CARD),
                        intArrayOf(MonoThemeColors.getFolderStyleColor(context)),
                    )
                drawable.setTintList(colorStateList)

                // setCompoundDrawables uses the drawable's own bounds, so they must be set before
                // it.
                drawable.bounds = bounds

                setCompoundDrawables(null, drawable, null, null)
                text = null
            }
        } else {
            // Clears any drawable left from an earlier custom cover.
            setCompoundDrawables(null, null, null, null)

            setTextColor(MonoThemeColors.getFolderStyleColor(context))

            text = parseIconKey(info.coverValue).displayText()
        }
    }
}
