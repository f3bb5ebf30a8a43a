/*
 * Shows a compass: a dial image that rotates against an incoming degree value, plus a direction
 * overlay and arrow image that change when the degree falls near north, east, south or west. The
 * init block reads nine drawable and duration attributes from XML, inflates R.layout.compass and
 * wires its two image views. Each onDataChanged call picks the overlay and arrow, may fire one
 * short vibration, then rotates directionIv. The vibrator and animator are set only in
 * onAttachedToWindow, so data arriving earlier changes images but neither vibrates nor rotates.
 */
package com.taltato.cardwidget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import androidx.annotation.RequiresApi
import animattr.AttributeResolver
import kotlin.math.abs

/**
 * Limited to API 31 and above because onAttachedToWindow gets the vibrator through
 * VibratorManager, which that API level introduced.
 */
@RequiresApi(Build.VERSION_CODES.S)
class CompassView @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : RemoteServiceView(context, attrs, defStyleAttr, defStyleRes) {
    companion object {
        /**
         * Rotation time in milliseconds, used when attrs is null and as the fallback passed to the
         * integer attribute getter.
         */
        const val DEFAULT_DURATION = 20L
    }

    // The rotating dial; startAnimation turns this view, while arrowIv only swaps images.
    private val directionIv: ImageView

    private val arrowIv: ImageView

    // Created from directionIv in onAttachedToWindow; while it is null, startAnimation only
    // records preDegree.
    private var animator: ViewPropertyAnimator? = null

    private var vibrator: Vibrator? = null

    // Cleared after each vibration and set again only when a degree lands outside all four
    // cardinal zones, so staying inside one zone vibrates once.
    private var needHaptic = true
    // Updated from onVisibilityChanged; any state other than VISIBLE blocks vibration.
    private var isWidgetVisible = true
    // Last degree passed to startAnimation, after the negative-value adjustment; compared with the
    // next value to detect wrap-around.
    private var preDegree: Float = 0.0f

    private var arrowDrawable: Drawable? = null
    private var arrowNorthDrawable: Drawable? = null
    private var compassBgDrawable: Drawable? = null
    private var dAllDrawable: Drawable? = null
    private var dEastDrawable: Drawable? = null
    private var dWestDrawable: Drawable? = null
    private var dSouthDrawable: Drawable? = null
    private var dNorthDrawable: Drawable? = null
    // Images currently shown, kept with curArrow so setImageDrawable runs only when the chosen
    // image actually changes.
    private var curDrawable: Drawable? = null
    private var curArrow: Drawable? = null
    // Stays 0 unless the attribute map contains the animDuration key.
    private var animDuration: Long = 0L

    init {
        // Pairs each resource id resolved by name with its R.attr constant; the resulting map is
        // keyed by R.attr, and each value is handed back to the AttributeResolver getters.
        val attrIds = mapOf(
            AttributeResolver.getResourceId(context, "arrow") to R.attr.arrow,
            AttributeResolver.getResourceId(context, "arrowNorth") to R.attr.arrowNorth,
            AttributeResolver.getResourceId(context, "compassBg") to R.attr.compassBg,
            AttributeResolver.getResourceId(context, "directionAll") to R.attr.directionAll,
            AttributeResolver.getResourceId(context, "directionEast") to R.attr.directionEast,
            AttributeResolver.getResourceId(context, "directionWest") to R.attr.directionWest,
            AttributeResolver.getResourceId(context, "directionSouth") to R.attr.directionSouth,
            AttributeResolver.getResourceId(context, "directionNorth") to R.attr.directionNorth,
            AttributeResolver.getResourceId(context, "animDuration") to R.attr.animDuration,
        )
        val ids = AttributeResolver.getAttributeIndexMap(attrs, attrIds)
        ids.forEach { (key, value) ->
            when (key) {
                // When attrs is null, every drawable stays null and the matching image is left
                // empty.
                R.attr.arrow ->
                    arrowDrawable = attrs?.let { AttributeResolver.getDrawableAttribute(context, it, value) }
                R.attr.arrowNorth ->
                    arrowNorthDrawable = attrs?.let { AttributeResolver.getDrawableAttribute(context, it, value) }
                R.attr.compassBg ->
                    compassBgDrawable = attrs?.let { AttributeResolver.getDrawableAttribute(context, it, value) }
                R.attr.directionAll ->
                    dAllDrawable = attrs?.let { AttributeResolver.getDrawableAttribute(context, it, value) }
                R.attr.directionEast ->
                    dEastDrawable = attrs?.let { AttributeResolver.getDrawableAttribute(context, it, value) }
                R.attr.directionWest ->
                    dWestDrawable = attrs?.let { AttributeResolver.getDrawableAttribute(context, it, value) }
                R.attr.directionSouth ->
                    dSouthDrawable = attrs?.let { AttributeResolver.getDrawableAttribute(context, it, value) }
                R.attr.directionNorth ->
                    dNorthDrawable = attrs?.let { AttributeResolver.getDrawableAttribute(context, it, value) }
                R.attr.animDuration ->
                    animDuration = attrs?.let { AttributeResolver.getIntegerAttribute(context, it, value, DEFAULT_DURATION.toInt()) }?.toLong() ?: DEFAULT_DURATION
            }
        }
        // Inflated with attachToRoot false so the returned layout root can get its background
        // before addView attaches it.
        val contentView = LayoutInflater.from(context).inflate(R.layout.compass, this, false).apply {
            background = compassBgDrawable
        }
        directionIv = contentView.findViewById(R.id.iv_directions)
        arrowIv = contentView.findViewById<ImageView>(R.id.iv_arrow).apply {
            setImageDrawable(arrowDrawable)
        }
        addView(contentView)
    }

    override fun onDataChanged(data: Bundle) {
        // Missing keys give 0 for degree and true for haptic, so an empty Bundle selects the north
        // images.
        var degree = data.getFloat("degree")
        val hapticEnable = data.getBoolean("haptic", true)
        // Adds one full turn to negative input, e.g. -10 becomes 350, which then falls in none of
        // the cardinal zones.
        if (degree < 0) {
            degree += 360
        }
        // Snap to a cardinal direction when within 4 degrees of it
        if (degree > 356 || degree < 4) {
            // North has its own arrow image; the other three zones and the general branch share
            // arrowDrawable.
            if (curDrawable != dNorthDrawable) {
                directionIv.setImageDrawable(dNorthDrawable)
                curDrawable = dNorthDrawable
            }
            if (curArrow != arrowNorthDrawable) {
                arrowIv.setImageDrawable(arrowNorthDrawable)
                curArrow = arrowNorthDrawable
            }
            // Vibrates only if the Bundle allows it, no pulse has fired since the last exit from a
            // zone, and the view is visible.
            if (hapticEnable && needHaptic && isWidgetVisible) {
                playVibratorEffect()
            }
        } else if (degree > 86 && degree < 94) {
            if (curDrawable != dEastDrawable) {
                directionIv.setImageDrawable(dEastDrawable)
                curDrawable = dEastDrawable
            }
            if (curArrow != arrowDrawable) {
                arrowIv.setImageDrawable(arrowDrawable)
                curArrow = arrowDrawable
            }
            if (hapticEnable && needHaptic && isWidgetVisible) {
                playVibratorEffect()
            }
        } else if (degree > 176 && degree < 184) {
            if (curDrawable != dSouthDrawable) {
                directionIv.setImageDrawable(dSouthDrawable)
                curDrawable = dSouthDrawable
            }
            if (curArrow != arrowDrawable) {
                arrowIv.setImageDrawable(arrowDrawable)
                curArrow = arrowDrawable
            }
            if (hapticEnable && needHaptic && isWidgetVisible) {
                playVibratorEffect()
            }
        } else if (degree > 266 && degree < 274) {
            if (curDrawable != dWestDrawable) {
                directionIv.setImageDrawable(dWestDrawable)
                curDrawable = dWestDrawable
            }
            if (curArrow != arrowDrawable) {
                arrowIv.setImageDrawable(arrowDrawable)
                curArrow = arrowDrawable
            }
            if (hapticEnable && needHaptic && isWidgetVisible) {
                playVibratorEffect()
            }
        } else {
            // Leaving every zone re-arms vibration for the next zone entered.
            needHaptic = true
            if (curDrawable != dAllDrawable) {
                directionIv.setImageDrawable(dAllDrawable)
                curDrawable = dAllDrawable
            }
            if (curArrow != arrowDrawable) {
                arrowIv.setImageDrawable(arrowDrawable)
                curArrow = arrowDrawable
            }
        }
        // Jump without animation when crossing the 0/360 boundary
        if (abs(degree - preDegree) < 350) {
            startAnimation(degree, animDuration)
        } else {
            startAnimation(degree, 0)
        }
    }

    // Fires a 30 ms pulse at default amplitude; needHaptic is cleared even when vibrator is still
    // null.
    private fun playVibratorEffect() {
        vibrator?.vibrate(
            VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE),
        )
        needHaptic = false
    }

    private fun startAnimation(degree: Float, duration: Long) {
        // The angle is negated so the dial turns against the degree; rotation sets an absolute
        // angle, so repeating the same degree does not add up.
        animator?.rotation(-degree)?.apply {
            setDuration(duration)
            start()
        }
        // Recorded even when animator is null so the wrap-around check always compares with the
        // latest input.
        preDegree = degree
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Fetched from the application context on every attach.
        vibrator =
            ((context.applicationContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)) as VibratorManager).defaultVibrator
        animator = directionIv.animate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops any rotation in progress; the reference is replaced on the next attach.
        animator?.cancel()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        isWidgetVisible = (visibility == View.VISIBLE)
    }
}
