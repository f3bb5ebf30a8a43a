/*
 * A rounded-rectangle folder background whose color, radius, scale and translation can be animated
 * through the static Property objects. Each setter casts the target to this class, updates the
 * field and calls invalidateSelf. All setters except the color setter return early when the value
 * is unchanged. draw rebuilds a float rect from the integer bounds on every call. It then scales
 * the rect about the center, or about the pivot once setPivot has been called, shifts it by the
 * translation and fills it with paint. The alpha field is kept in step with paint's alpha by the
 * color setter and by setAlpha.
 */
package com.taltato.launcher.folder

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.FloatProperty
import android.util.IntProperty
import com.android.launcher3.R
import com.android.launcher3.Utilities
import app.util.scaleAroundPoint
import normevo.MonoThemeColors

internal class FolderBackgroundDrawable(context: Context) : Drawable() {
    /**
     * A scale of 1 leaves the rect at its bounds.
     */
    private var scaleX = 1f
    private var scaleY = 1f
    /**
     * Pivot values are used only after hasPivot becomes true.
     */
    private var pivotX = 0f
    private var pivotY = 0f
    private var translationX = 0f
    private var translationY = 0f
    private var alpha = 255
    private var radius = context.resources.getDimension(R.dimen.folder_bg_round_rect_radius)
    /**
     * Only setPivot sets this, and nothing here resets it.
     */
    private var hasPivot = false

    companion object {
        /**
         * The casts throw ClassCastException if any of these properties is used on a drawable of
         * another type.
         */
        val colorProperty: IntProperty<Drawable> =
            object : IntProperty<Drawable>("color") {
                override fun get(drawable: Drawable): Int {
                    return (drawable as FolderBackgroundDrawable).paint.color
                }

                override fun setValue(
                    drawable: Drawable,
                    value: Int
                ) {
                    // The color carries its own alpha, which is copied into the alpha field. A
                    // value of 0x80FFFFFF gives 128, so a later setAlpha(128) is skipped as
                    // unchanged.
                    val background = drawable as FolderBackgroundDrawable
                    background.paint.color = value
                    background.alpha = background.paint.alpha
                    background.invalidateSelf()
                }
            }

        val radiusProperty: FloatProperty<Drawable> =
            object : FloatProperty<Drawable>("radius") {
                override fun get(drawable: Drawable): Float {
                    return (drawable as FolderBackgroundDrawable).radius
                }

                override fun setValue(
                    drawable: Drawable,
                    value: Float
                ) {
                    val background = drawable as FolderBackgroundDrawable
                    // Equal values return early to avoid needless redraws; the scale and
                    // translation setters below do the same.
                    if (background.radius == value) return
                    background.radius = value
                    background.invalidateSelf()
                }
            }
        val scaleXProperty: FloatProperty<Drawable> =
            object : FloatProperty<Drawable>("scaleX") {
                override fun get(drawable: Drawable): Float {
                    return (drawable as FolderBackgroundDrawable).scaleX
                }

                override fun setValue(
                    drawable: Drawable,
                    value: Float
                ) {
                    val background = drawable as FolderBackgroundDrawable
                    if (background.scaleX == value) return
                    background.scaleX = value
                    background.invalidateSelf()
                }
            }
        val scaleYProperty: FloatProperty<Drawable> =
            object : FloatProperty<Drawable>("scaleY") {
                override fun get(drawable: Drawable): Float {
                    return (drawable as FolderBackgroundDrawable).scaleY
                }

                override fun setValue(
                    drawable: Drawable,
                    value: Float
                ) {
                    val background = drawable as FolderBackgroundDrawable
                    if (background.scaleY == value) return
                    background.scaleY = value
                    background.invalidateSelf()
                }
            }
        val translationXProperty: FloatProperty<Drawable> =
            object : FloatProperty<Drawable>("translationX") {
                override fun get(drawable: Drawable): Float {
                    return (drawable as FolderBackgroundDrawable).translationX
                }

                override fun setValue(
                    drawable: Drawable,
                    value: Float
                ) {
                    val background = drawable as FolderBackgroundDrawable
                    if (background.translationX == value) return
                    background.translationX = value
                    background.invalidateSelf()
                }
            }
        val translationYProperty: FloatProperty<Drawable> =
            object : FloatProperty<Drawable>("translationY") {
                override fun get(drawable: Drawable): Float {
                    return (drawable as FolderBackgroundDrawable).translationY
                }

                override fun setValue(
                    drawable: Drawable,
                    value: Float
                ) {
                    val background = drawable as FolderBackgroundDrawable
                    if (background.translationY == value) return
                    background.translationY = value
                    background.invalidateSelf()
                }
            }
    }

    private val colorLazy = lazy {
        MonoThemeColors.getFolderBackgroundColor(context, false)
    }
    private val color get() = colorLazy.value;
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()

    /**
     * The theme color is read here, through the lazy, before the first draw, and the alpha field
     * starts from that color's alpha.
     */
    init {
        paint.color = color
        alpha = paint.alpha
    }

    override fun draw(canvas: Canvas) {
        val bounds = getBounds()
        // A working copy is needed because the scale and offset below change the rect in place.
        this.bounds.set(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.right.toFloat(),
            bounds.bottom.toFloat()
        )

        if (!this.hasPivot) {
            // For bounds (0,0,100,100) and scale 0.5 the rect becomes (25,25,75,75). A
            // translationX of 10 then moves it to (35,25,85,75).
            Utilities.scaleRectFAboutCenter(this.bounds, scaleX, scaleY);
        } else {
            this.bounds.scaleAroundPoint(scaleX, scaleY, pivotX, pivotY);
        }
        this.bounds.offset(translationX, translationY)

        canvas.drawRoundRect(this.bounds, radius, radius, paint)
    }

    @Deprecated("Deprecated in Java", ReplaceWith("PixelFormat.TRANSLUCENT", "android.graphics.PixelFormat"))
    override fun getOpacity(): Int {
        // Always translucent, since both the color's alpha and setAlpha can make it see-through.
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Only paint's alpha changes; its RGB stays as set by the color property.
     */
    override fun setAlpha(alpha: Int) {
        if (this.alpha == alpha) return
        this.alpha = alpha
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    /**
     * The first call switches draw from center scaling to pivot scaling. Repeating the same pivot
     * is a no-op.
     */
    fun setPivot(pivotX: Float, pivotY: Float) {
        if (this.hasPivot && this.pivotX == pivotX && this.pivotY == pivotY) return
        this.hasPivot = true
        this.pivotX = pivotX
        this.pivotY = pivotY
        invalidateSelf()
    }

}
