/*
 * Helpers for app widget and card widget host views: applying spans, reading span limits, finding
 * a reconfigurable id and launching configuration. Converters branch on whether a CardWidgetInfo
 * is a LauncherAppWidgetProviderInfo. Animation helpers only build animators and pass them to a
 * play callback, which decides when they start.
 */
@file:JvmName("WidgetViewUtils")

package app.layout2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.appwidget.AppWidgetHostView
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import app.launcher.drag.PinRequestWrapper
import app.status.CardWidgetItem
import app.widgets.CardWidgetSizes.updateWidgetOptions
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherAppState
import com.android.launcher3.PendingAddItemInfo
import com.android.launcher3.model.WidgetItem
import com.android.launcher3.model.data.ItemInfo
import com.android.launcher3.model.data.LauncherAppWidgetInfo
import com.android.launcher3.util.PendingRequestArgs
import com.android.launcher3.widget.LauncherAppWidgetHostView
import com.android.launcher3.widget.LauncherAppWidgetProviderInfo
import com.android.launcher3.widget.PendingAddWidgetInfo
import com.android.launcher3.widget.util.WidgetSizes
import com.taltato.cardhost.CardWidgetHostView
import com.taltato.launcher.NTLauncher
import com.taltato.launcher.card.CardWidgetInfo
import com.taltato.launcher.card.CardWidgetItemInfo
import com.taltato.launcher.card.CardWidgetProviderInfo
import com.taltato.launcher.card.LauncherCardWidgetHostView
import com.taltato.launcher.card.PendingAddCardInfo
import com.taltato.launcher.card.WidgetSpanInfo
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Views of any other type are left unchanged; each host type gets the display span first, then its
 * own size-option update.
 */
internal fun View.applyWidgetSpan(launcher: Launcher, spanX: Int, spanY: Int) {
    when (this) {
        is LauncherAppWidgetHostView -> {
            applyDisplaySpan(spanX, spanY)
            WidgetSizes.updateWidgetSizeRanges(this, launcher, spanX, spanY)
        }

        is LauncherCardWidgetHostView -> {
            applyDisplaySpan(spanX, spanY)
            updateWidgetOptions(this, launcher, spanX, spanY)
        }
    }
}

/**
 * Returns null when a host view lacks provider info of the expected type, but a default
 * WidgetSpanInfo for views that are not widget hosts.
 */
internal fun View.getWidgetSizeInfo(): WidgetSpanInfo? {
    return when (this) {
        is LauncherAppWidgetHostView -> {
            (appWidgetInfo as? LauncherAppWidgetProviderInfo)?.let { appWidgetProviderInfo ->
                WidgetSpanInfo(
                    appWidgetProviderInfo.minSpanX,
                    appWidgetProviderInfo.minSpanY,
                    appWidgetProviderInfo.maxSpanX,
                    appWidgetProviderInfo.maxSpanY,
                    appWidgetProviderInfo.resizeMode
                )
            }
        }

        is LauncherCardWidgetHostView -> {
            val cardWidgetInfo = cardWidgetInfo as? CardWidgetProviderInfo ?: return null
            WidgetSpanInfo(
                cardWidgetInfo.getMinSpanX(),
                cardWidgetInfo.getMinSpanY(),
                cardWidgetInfo.getMaxSpanX(),
                cardWidgetInfo.getMaxSpanY(),
                cardWidgetInfo.resizeMode
            )
        }

        else -> WidgetSpanInfo()
    }
}

internal fun View.getHorizontalPadding(): Int {
    return paddingLeft + paddingRight
}

internal fun View.getVerticalPadding(): Int {
    return paddingTop + paddingBottom
}

/**
 * Returns the widget id only when the provider info exists and marks the widget as reconfigurable,
 * else 0, which startWidgetConfiguration reads as nothing to configure. The card host type is
 * tested first, so a view matching both types takes that branch.
 */
internal fun View.getReconfigurableWidgetId(): Int {
    when (this) {
        is CardWidgetHostView -> {
             val metaInfo = this.appWidgetInfo
             if (metaInfo != null && CardWidgetProviderInfo.fromMetaInfo(context, metaInfo).isConfigurable()) {
                 return appWidgetId
             }
        }

        is AppWidgetHostView -> {
			val providerInfo = this.appWidgetInfo
			if (providerInfo != null && LauncherAppWidgetProviderInfo.fromProviderInfo(context, providerInfo).isReconfigurable) {
				return appWidgetId
			} 
		}
    }
    return 0
}

/**
 * The hit rect is in the parent's coordinates, so the event must be in the parent's space; its
 * coordinates are truncated to whole pixels before the test.
 */
internal fun isTouchInsideView(view: View?, ev: MotionEvent): Boolean {
    if (view != null) {
        val touchX = ev.x.toInt()
        val touchY = ev.y.toInt()
        val rect = Rect()
        view.getHitRect(rect)
        if (rect.contains(touchX, touchY)) {
            return true
        }
    }
    return false
}

internal fun isWidgetHostView(view: View?): Boolean {
    return view is AppWidgetHostView || view is CardWidgetHostView
}

/**
 * Any info that is not a LauncherAppWidgetProviderInfo must be a CardWidgetProviderInfo, or the
 * cast throws ClassCastException; the same holds for the two converters below.
 */
internal fun toPendingAddItemInfo(widgetInfo: CardWidgetInfo): PendingAddItemInfo {
    return when (widgetInfo) {
        is LauncherAppWidgetProviderInfo -> PendingAddWidgetInfo(widgetInfo, -113)
        else -> PendingAddCardInfo(widgetInfo as CardWidgetProviderInfo)
    }
}

internal fun toWidgetItem(app: LauncherAppState, widgetInfo: CardWidgetInfo): WidgetItem {
    return when (widgetInfo) {
        is LauncherAppWidgetProviderInfo -> WidgetItem(widgetInfo, app.invariantDeviceProfile, app.iconCache, app.context)
        else -> CardWidgetItem(widgetInfo as CardWidgetProviderInfo, app.context.packageManager)
    }
}

/**
 * The id comes from the appWidgetId or card_id extra and is 0 when the intent lacks it.
 */
internal fun createWidgetItemInfo(intent: Intent, providerInfo: CardWidgetInfo): ItemInfo {
    return when (providerInfo) {
        is LauncherAppWidgetProviderInfo -> LauncherAppWidgetInfo(intent.getIntExtra("appWidgetId", 0), providerInfo.provider)
        else -> CardWidgetItemInfo(intent.getIntExtra("card_id", 0), providerInfo.componentValue)
    }
}

/**
 * A request without a pinItemRequest carries its card provider info directly; otherwise the app
 * widget info is loaded, and null is returned if none loads.
 */
internal fun getProviderInfoFromPinRequest(context: Context, pinRequest: PinRequestWrapper): CardWidgetInfo? {
    if (pinRequest.pinItemRequest == null) {
        return pinRequest.cardProviderInfo
    }
    val info = pinRequest.loadAppWidgetProviderInfo(context) ?: return null
    return LauncherAppWidgetProviderInfo.fromProviderInfo(context, info)
}

/**
 * Moves the view along a circular arc of radius d around xy, from angle to angle1 in radians,
 * through a 0-to-1 animator handed to play.
 */
internal fun View.animateTranslationAlongArc(
    dragLayerXY: PointF,
    xy: Point,
    angle: Double,
    angle1: Double,
    d: Int,
    play: (Animator) -> Unit,
) {
    ValueAnimator.ofFloat(0f, 1f).apply {
        addUpdateListener { anim ->
            updateArcTranslation(angle, angle1, xy, d, dragLayerXY, this@animateTranslationAlongArc, anim)
        }
    }.let(play)
}

private fun updateArcTranslation(
    angle: Double,
    angle1: Double,
    xy: Point,
    d: Int,
    dragLayerXY: PointF,
    view: View,
    anim: ValueAnimator,
) {
    // The angle is interpolated by the animated fraction; this local angle1 shadows the parameter,
    // which is read only on this line.
    val angle1 = angle + (angle1 - angle) * anim.animatedFraction
    // The point on the circle minus the drag-layer origin gives the translation, and sin is
    // subtracted because screen y grows downward. For example, angles 0 to π/2 at fraction 0.5
    // with d=100 give π/4, so x = xy.x + 71.
    val newTargetX = (xy.x + d * cos(angle1)).roundToInt() - dragLayerXY.x
    val newTargetY = (xy.y - d * sin(angle1)).roundToInt() - dragLayerXY.y
    view.translationX = newTargetX
    view.translationY = newTargetY
}

/**
 * Builds one animator per axis and passes each to play. Entering runs from the given offsets to 0
 * and leaving runs from 0 to the offsets, so the two are mirror images.
 */
internal fun View.playTranslationAnimations(
    minimumVisibleWidgetSize: Float,
    minimumVisibleWidgetSize1: Float,
    isEntering: Boolean = true,
    play: (Animator) -> Unit,
) {
    ObjectAnimator.ofFloat(this, View.TRANSLATION_X,
        *floatArrayOf(
            if (isEntering) minimumVisibleWidgetSize else 0f,
            if (isEntering) 0f else minimumVisibleWidgetSize
        )
    ).let(play)
    ObjectAnimator.ofFloat(this, View.TRANSLATION_Y,
        *floatArrayOf(
            if (isEntering) minimumVisibleWidgetSize1 else 0f,
            if (isEntering) 0f else minimumVisibleWidgetSize1
        )
    ).let(play)
}

internal fun View.setBottomPadding(bottomPadding: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)
}

/**
 * Does nothing when getReconfigurableWidgetId gives 0. The pending request is recorded on the
 * launcher before the configuration launch, so it is in place when the result returns.
 */
internal fun View.startWidgetConfiguration(launcher: Launcher, info: ItemInfo) {
    val widgetId = getReconfigurableWidgetId()
    if (widgetId != 0) {
        if (this is AppWidgetHostView) {
            launcher.setWaitingForResult(PendingRequestArgs.forWidgetInfo(widgetId, null, info))
            launcher.appWidgetHolder?.startConfigActivity(launcher, widgetId, 13)
        } else if (launcher is NTLauncher && this is LauncherCardWidgetHostView) {
            // The card path runs only when the launcher is an NTLauncher and the card host has
            // provider info; otherwise nothing is recorded or launched.
            val cardWidgetInfo = cardWidgetInfo
            if (cardWidgetInfo != null) {
                launcher.setWaitingForResult(PendingRequestArgs.forCardInfo(widgetId, null, info))
                launcher.cardWidgetHost?.launchCardWithFallback(
                    launcher,
                    widgetId,
                    cardWidgetInfo,
                    21
                )
            }
        }
    }
}
