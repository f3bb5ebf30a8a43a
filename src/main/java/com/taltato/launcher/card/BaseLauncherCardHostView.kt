/*
 * Hosts a card widget view and clips it to a rounded outline that follows the launcher's
 * corner-radius rules. After each layout, enforceRoundedCorners finds the card's background,
 * measures a rounded rectangle for it and installs a custom outline provider. When that is not
 * possible, it falls back to the background outline without clipping. The enforced radius starts
 * at the value for span 0x0 and is recomputed by applyDisplaySpan. Subclasses learn the applied
 * radius through onOutlineRadiusComputed.
 */
package com.taltato.launcher.card

import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider

import androidx.annotation.UiThread

import com.android.launcher3.R
import com.android.launcher3.views.ActivityContext
import com.android.launcher3.widget.LauncherAppWidgetHostView
import com.android.launcher3.widget.RoundedCornerEnforcement
import com.taltato.launcher.graphics.NTLauncherPreviewRenderer
import com.taltato.launcher.widget.CardViewHost
import app.binder.Logger
import callback.ActionCallback

abstract class BaseLauncherCardHostView(
    context: Context,
    actionCallback: ActionCallback? = null
) : NavigableCardWidgetHostView(context, actionCallback), CardViewHost {

    protected val inflater: LayoutInflater = LayoutInflater.from(context)

    private var enforcedCornerRadius = 0f
    private val enforcedRectangle = Rect()
    /**
     * Initializers and init blocks run in declaration order, so this copies the 0 set above; the
     * init block assigns it again once the real radius is known.
     */
    private var bgCornerRadius = enforcedCornerRadius

    init {
        enforcedCornerRadius = RoundedCornerEnforcement.computeWidgetRadiusWithProfile(
            ActivityContext.lookupContext(context), 0, 0
        )
        bgCornerRadius = enforcedCornerRadius
    }

    /**
     * Reads enforcedRectangle and both radii only when the outline is requested, so they must be
     * updated before invalidateOutline. Example: an enforced radius of 16 and a background radius
     * of 24 give a 24 radius.
     */
    private val cornerRadiusEnforcementOutline: ViewOutlineProvider =
        object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                if (enforcedRectangle.isEmpty || enforcedCornerRadius <= 0f) {
                    outline.setEmpty()
                    onOutlineRadiusComputed(0f)
                } else {
                    val finalRadius =
                        Math.max(enforcedCornerRadius, bgCornerRadius)
                    outline.setRoundRect(enforcedRectangle, finalRadius)
                    onOutlineRadiusComputed(finalRadius)
                }
            }
        }

    /**
     * Receives the radius actually applied, 0 whenever no rounding is in effect.
     */
    protected open fun onOutlineRadiusComputed(radius: Float) {}

    override fun getView(): BaseLauncherCardHostView = this

    @UiThread
    private fun enforceRoundedCorners() {
        if (enforcedCornerRadius <= 0) {
            resetRoundedCorners()
            return
        }
        val appliedBackground = RoundedCornerEnforcement.findBackground(this)
        if (appliedBackground == null ||
            RoundedCornerEnforcement.hasAppWidgetOptedOut(appliedBackground)
        ) {
            resetRoundedCorners()
            return
        }

        RoundedCornerEnforcement.computeRoundedRectangle(
            this,
            appliedBackground,
            enforcedRectangle
        )

        // The computed rectangle is kept when the card is scaled down or fits inside the view,
        // except in the preview renderer. Otherwise it is replaced by the padded view bounds.
        // Example: a 500 px tall rectangle in a 400 px view at scale 1 becomes the padding box.
        val isScale = getScaleToFit() < 1
        val overFlowed =
            (enforcedRectangle.height() > height || enforcedRectangle.width() > width)
        if ((isScale || !overFlowed) && activity !is NTLauncherPreviewRenderer) {
        } else {
            enforcedRectangle.set(
                paddingLeft, paddingTop,
                width - paddingRight, height - paddingBottom
            )
        }

        // When the background clips to its own outline, its radius becomes bgCornerRadius;
        // otherwise the earlier value stays.
        if (appliedBackground.clipToOutline) {
            val outline = Outline()
            appliedBackground.outlineProvider.getOutline(
                appliedBackground,
                outline
            )
            bgCornerRadius = outline.radius
            Logger.info(
                "AERO-5645",
                "CardView:Background view has config outline provider, update the radius = $bgCornerRadius"
            )
        }

        // invalidateOutline makes the view query the provider again, picking up the new rectangle
        // and radii.
        outlineProvider = cornerRadiusEnforcementOutline
        clipToOutline = true
        invalidateOutline()
    }

    @UiThread
    private fun resetRoundedCorners() {
        outlineProvider = ViewOutlineProvider.BACKGROUND
        clipToOutline = false
        onOutlineRadiusComputed(0f)
    }

    /**
     * The radius is updated first so the next layout pass enforces corners for the new span.
     */
    override fun applyDisplaySpan(spanX: Int, spanY: Int) {
        enforcedCornerRadius =
            RoundedCornerEnforcement.computeWidgetRadiusWithProfile(
                ActivityContext.lookupContext(context),
                spanX,
                spanY
            )
        super.applyDisplaySpan(spanX, spanY)
    }

    /**
     * Inflated anew on each access, with this view supplying layout params but not attached to it.
     */
    override val errorView: View get() {
        return inflater.inflate(R.layout.appwidget_error, this, false)
    }

    abstract override fun clearCellChildViewPreLayoutListener()
    abstract override fun getCellChildViewPreLayoutListener(): LauncherAppWidgetHostView.CellChildViewPreLayoutListener?

    override fun getEnforcedCornerRadius(): Float = enforcedCornerRadius

    /**
     * In this class clipToOutline is set true only by enforceRoundedCorners and false by
     * resetRoundedCorners.
     */
    override fun hasEnforcedCornerRadius(): Boolean = clipToOutline

    override fun isReconfigurable(): Boolean = false

    /**
     * Corners are enforced after super's layout because the rectangle depends on the laid-out size
     * and padding.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        enforceRoundedCorners()
    }

    abstract override fun setCellChildViewPreLayoutListener(listener: LauncherAppWidgetHostView.CellChildViewPreLayoutListener?)
}
