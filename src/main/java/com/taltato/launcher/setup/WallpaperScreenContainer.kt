/*
 * Shows one selectable theme preview: a wallpaper drawn either as a live surface fed by a
 * WallpaperEngine or as a static image, a workspace image on top, and a border drawable whose
 * stroke colour marks selection. Child views are bound in onFinishInflate, so every other method
 * relies on inflation having finished. setSelected switches the border colour, workspaceDisappear
 * fades the overlays, and startWallpaperAnimation scales the whole card up to screen size.
 */
package com.taltato.launcher.setup

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Size
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.view.ViewCompat
import com.android.launcher3.R

class WallpaperScreenContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private lateinit var wallpaperSurface: WallpaperScreen
    private lateinit var wallpaperImage: ImageView
    private lateinit var workspaceSurface: ImageView
    private lateinit var selectedView: ImageView
    private lateinit var selectedDrawable: GradientDrawable

    private val selectedColor = context.getColor(android.R.color.system_neutral1_100)

    private val normalColor = context.getColor(android.R.color.system_neutral1_800)

    private val strokeWidth = context.resources.getDimensionPixelSize(R.dimen.theme_preview_stroke_width)

    /**
     * Tweens the stroke colour from the old state's colour to the new one over 200 ms; each frame
     * calls setStroke with the fixed width and the interpolated ARGB value.
     */
    private fun startSelectedViewAnimation(select: Boolean) {
        val colors = if (select) {
            intArrayOf(normalColor, selectedColor)
        } else {
            intArrayOf(selectedColor, normalColor)
        }

        val colorAnimator = ValueAnimator.ofArgb(*colors)
        colorAnimator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Int
            selectedDrawable.setStroke(strokeWidth, animatedValue)
        }

        colorAnimator.apply {
            duration = 200L
            interpolator = SetupThemeContainer.getChooseThemeInterpolator()
            start()
        }
    }

    override fun getAccessibilityClassName(): CharSequence {
        // Reports the qualified name of android.widget.Button, so accessibility services treat the
        // card as a button.
        return Button::class.qualifiedName.toString()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        wallpaperSurface = findViewById(R.id.wallpaper_surface)
        wallpaperImage = findViewById(R.id.wallpaper_image)
        workspaceSurface = findViewById(R.id.workspace_surface)
        selectedView = findViewById(R.id.selected_view)
        // mutate gives this view its own drawable state, so stroke changes here do not show up on
        // other views that share the same drawable.
        selectedDrawable = selectedView.drawable.mutate() as GradientDrawable
    }

    override fun setAlpha(alpha: Float) {
        super.setAlpha(alpha)
        // The wallpaper surface's own layer gets the same alpha through WallpaperScreen.setAlpha,
        // so the live wallpaper fades together with the card.
        wallpaperSurface.alpha = alpha
    }

    /**
     * Hides the static image, shows the surface and hands the surface to the engine;
     * setWallpaperImage does the reverse, so only one of the two is visible at a time.
     */
    fun setLiveWallpaperSurface(connection: WallpaperEngine) {
        wallpaperImage.visibility = View.GONE
        wallpaperSurface.visibility = View.VISIBLE
        connection.attachSurface(wallpaperSurface)
    }

    override fun setSelected(selected: Boolean) {
        // The comparison runs before super.setSelected updates isSelected, so repeated calls with
        // the same value do nothing; before the first layout, the colour is set without animation.
        if (selected != isSelected) {
            if (ViewCompat.isLaidOut(this)) {
                startSelectedViewAnimation(selected)
            } else {
                selectedDrawable.setStroke(strokeWidth,
                    if (selected) {
                        selectedColor
                    } else {
                        normalColor
                    }
                )
            }
        }
        super.setSelected(selected)
    }

    fun setWallpaperImage(drawable: Drawable) {
        this.wallpaperImage.setImageDrawable(drawable)
        this.wallpaperImage.visibility = View.VISIBLE
        wallpaperSurface.visibility = View.GONE
    }

    fun setWorkspaceSurface(@DrawableRes id: Int) {
        workspaceSurface.setImageResource(id)
    }

    /**
     * Fades only the workspace image and the border to transparent over 800 ms; the wallpaper
     * stays visible, and nothing here restores the alpha.
     */
    fun workspaceDisappear() {
        workspaceSurface.animate()
            .alpha(0f)
            .setInterpolator(SetupThemeController.standardInterpolator)
            .setDuration(800L)
            .start()
        selectedView.animate()
            .alpha(0f)
            .setInterpolator(SetupThemeController.standardInterpolator)
            .setDuration(800L)
            .start()
    }

    /**
     * Returns the workspace image's current laid-out size, which is 0×0 before layout.
     */
    fun getWorkspaceSize(): Size {
        val size = Size(
            workspaceSurface.width,
            workspaceSurface.height,
        )
        return size
    }

    /**
     * Scales the whole container rather than just the workspace, so the workspace image grows to
     * the screen size; for example, a 270×600 workspace and a 1080×2400 screen give a scale of 4
     * on both axes, around the view's pivot.
     */
    fun startWallpaperAnimation(screenSize: Size) {
        val scaleX = screenSize.width.toFloat() / workspaceSurface.width.toFloat()
        val scaleY = screenSize.height.toFloat() / workspaceSurface.height.toFloat()
        val animator = animate().scaleX(scaleX)
            .scaleY(scaleY)
            .setDuration(700L)
            .setInterpolator(SetupThemeController.emphasizedInterpolator)

        animator.apply { start() }
    }
}
