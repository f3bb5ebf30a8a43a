/*
 * Displays one battery entry as a cell made of a level drawable, a device icon and a status
 * indicator that appears for charging or power-save states. setBatteryInfo hides the cell on null;
 * otherwise it updates the level and icon at once and emits the info into a replaying shared flow.
 * A collector started on attach debounces that flow and applies only the newest value to the
 * indicator, so a burst of status changes yields one animation. The indicator and device icon move
 * through cloned enter and exit animators taken from the AttributeHelper. Detaching cancels both
 * the emit and the collector jobs.
 */
package com.taltato.cardwidget.battery.view

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import com.taltato.cardwidget.R
import com.taltato.cardwidget.battery.AttributeHelper
import com.taltato.cardwidget.battery.BatteryConfig
import com.taltato.cardwidget.battery.BatteryInfo
import com.taltato.cardwidget.mediaplayer.utils.DisplayUtil
import com.taltato.cardwidget.util.UiUtil
import app.common.AppDispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@RequiresApi(Build.VERSION_CODES.M)
class BatteryCellView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        private const val TAG = "BatteryCellView"
    }

    private var batteryView: RelativeLayout? = null
    private var batteryCellNormalView: RelativeLayout? = null
    private var batteryLevelIv: ImageView? = null
    private var batteryDeviceIv: ImageView? = null
    private var batteryIndicatorIv: ImageView? = null
    /**
     * Must be set before any indicator animator is first read: the lazy blocks below cache a null
     * result for good if this is still null then.
     */
    private var attrsHelper: AttributeHelper? = null
    private var emitJob: Job? = null
    private var indicatorUpdateJob: Job? = null
    /**
     * Updated on every setBatteryInfo call, before the debounced indicator update runs, so
     * setBatteryIndicator compares against the newest info rather than the one it was handed.
     */
    private var lastBatteryInfo: BatteryInfo? = null

    /**
     * With replay 1 and DROP_OLDEST, emit never suspends and only the latest info is buffered, so
     * a collector started on a later attach still receives the last value sent.
     */
    private val indicatorUpdateFilter =
        MutableSharedFlow<BatteryInfo>(
            replay = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    /**
     * Each animator is a clone, so setting this view's target does not change the helper's shared
     * instance.
     */
    private val animIndicatorEnter by lazy {
        attrsHelper?.animChargingEnter?.clone()?.apply {
            setTarget(batteryIndicatorIv)
        }
    }

    private val animDeviceEnter by lazy {
        attrsHelper?.animDeviceEnter?.clone()?.apply {
            setTarget(batteryDeviceIv)
        }
    }

    private val animIndicatorExit by lazy {
        attrsHelper?.animChargingExit?.clone()?.apply {
            setTarget(batteryIndicatorIv)
        }
    }

    private val animDeviceExit by lazy {
        attrsHelper?.animDeviceExit?.clone()?.apply {
            setTarget(batteryDeviceIv)
        }
    }

    init {
        // Inflated with attachToRoot false and then added explicitly, so the returned view is the
        // layout root that initView searches.
        val view = LayoutInflater.from(context).inflate(R.layout.battery_cell, this, false)
        this.addView(view)
        initView(view)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initIndicatorUpdateJob()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        emitJob?.cancel()
        indicatorUpdateJob?.cancel()
    }

    private fun initIndicatorUpdateJob() {
        // Cancelling first keeps a single collector if the view is attached again without a detach
        // in between.
        indicatorUpdateJob?.cancel()
        indicatorUpdateJob = AppDispatchers.main.launch {
            // Example: infos emitted at 0, 300 and 700 ms produce one indicator update with the
            // 700 ms info at about 1500 ms; collectLatest also drops an in-flight update when a
            // newer value arrives.
            indicatorUpdateFilter.debounce(800).collectLatest {
                batteryIndicatorIv?.let { ivIndicator -> setBatteryIndicator(ivIndicator, it) }
            }
        }
    }

    private fun initView(view: View) {
        batteryView = view.findViewById(R.id.battery_view)
        batteryCellNormalView = view.findViewById(R.id.rv_battery_cell)
        batteryLevelIv = view.findViewById(R.id.iv_battery_level)
        batteryDeviceIv = view.findViewById(R.id.iv_battery_device)
        batteryIndicatorIv = view.findViewById(R.id.iv_battery_indicator)
    }

    fun setAttributeHelper(attributeHelper: AttributeHelper) {
        this.attrsHelper = attributeHelper
    }

    /**
     * A null info hides the whole cell and leaves the content description unchanged; a non-null
     * one shows the cell and schedules the indicator update.
     */
    fun setBatteryInfo(batteryInfo: BatteryInfo?) {
        if (batteryInfo == null) {
            hideView()
        } else {
            showView()
            updateUI(batteryInfo)
        }

        lastBatteryInfo = batteryInfo
        batteryInfo?.let {
            // An unknown or null status contributes an empty string to the description.
            contentDescription = context.resources.getString(
                R.string.battery_content_desc,
                lastBatteryInfo?.deviceName,
                batteryInfo.level.toString(),
                obtainDescByBatteryStatus(lastBatteryInfo?.status)
            )
        }
    }

    private fun cancelAnimator(animator: Animator?) {
        if (animator != null && animator.isRunning) {
            animator.cancel()
        }
    }

    private fun showView() {
        batteryView?.visibility = View.VISIBLE
    }

    private fun hideView() {
        batteryView?.visibility = View.GONE
    }

    /**
     * Level and device icon change immediately, while the indicator waits for the debounce; the
     * previous emit job is cancelled so a stale emit cannot land after a newer one.
     */
    private fun updateUI(batteryInfo: BatteryInfo) {
        batteryCellNormalView?.visibility = View.VISIBLE
        batteryLevelIv?.let { setBatteryLevel(it, batteryInfo) }
        batteryDeviceIv?.let { setBatteryDeviceIcon(it, batteryInfo) }
        emitJob?.cancel()
        emitJob = AppDispatchers.io.launch {
            indicatorUpdateFilter.let { it.emit(batteryInfo) }
        }
    }

    /**
     * Only CHARGING, LOW and POWER_SAVE have text; any other status maps to an empty string.
     */
    private fun obtainDescByBatteryStatus(status: String?): String {
        if (status == null) return ""
        return when (status) {
            "CHARGING" -> context.resources.getString(R.string.text_charging)
            "LOW" -> context.resources.getString(R.string.text_low_battery)
            "POWER_SAVE" -> context.resources.getString(R.string.text_power_saving_mode)
            else -> ""
        }
    }

    /**
     * Four outcomes: a drawable with the indicator hidden and not AOD plays the enter animation; a
     * drawable otherwise is shown directly; no drawable with the indicator visible, same device
     * and isAod exactly false plays the exit animation; every other case hides directly. A null
     * helper counts as non-AOD for entering but takes the direct-hide path for exiting.
     */
    private fun setBatteryIndicator(ivIndicator: ImageView, batteryInfo: BatteryInfo) {
        val drawable = parseIndicator(batteryInfo)
        Log.d(TAG, "setBatteryIndicator address=${batteryInfo.address}, status=${batteryInfo.status}")
        
        if (drawable != null) {
            // 充电/省电模式
            if (ivIndicator.visibility != View.VISIBLE) {
                if (attrsHelper?.isAod != true) {
                    Log.d(TAG, "setBatteryIndicator SHOW_ENTER_ANIM")
                    // The same lazy animator is reused across updates, so old listeners are
                    // cleared to stop them from piling up and firing more than once.
                    animIndicatorEnter?.removeAllListeners()
                    animIndicatorEnter?.addListener(object : android.animation.AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: android.animation.Animator) {
                            Log.d(TAG, "enterAnim onEnd -> VISIBLE")
                            batteryIndicatorIv?.visibility = View.VISIBLE
                            batteryDeviceIv?.translationY = -22f
                        }
                        override fun onAnimationStart(animation: android.animation.Animator) {
                            Log.d(TAG, "enterAnim onStart -> VISIBLE")
                            batteryIndicatorIv?.visibility = View.VISIBLE
                        }
                    })
                    // Posted so the animators start on the indicator's message queue; the opposing
                    // exit animators are cancelled first so the two sets do not drive the same
                    // views at once.
                    ivIndicator.post {
                        Log.d(TAG, "enterAnim post executing")
                        cancelAnimator(animIndicatorExit)
                        cancelAnimator(animDeviceExit)
                        animIndicatorEnter?.start()
                        animDeviceEnter?.start()
                        batteryIndicatorIv?.setImageDrawable(drawable)
                    }
                    return
                } else {
                    Log.d(TAG, "setBatteryIndicator SHOW_DIRECT (already visible or AOD)")
                    ivIndicator.visibility = View.VISIBLE
                    ivIndicator.setImageDrawable(drawable)
                    // Without a device icon this falls through to the hide path below
                    batteryDeviceIv?.let {
                        it.translationY = -22f
                        return
                    }
                }
            } else {
                Log.d(TAG, "setBatteryIndicator SHOW_DIRECT (already visible or AOD)")
                ivIndicator.visibility = View.VISIBLE
                ivIndicator.setImageDrawable(drawable)
                batteryDeviceIv?.let {
                    it.translationY = -22f
                    return
                }
            }
        }

        // 移除充电/省电模式
        // 排除AOD时的充电动画
        val latestInfo = lastBatteryInfo
        // Uses lastBatteryInfo, which may already hold a newer entry than the debounced one; when
        // the ids differ, the indicator is hidden without animation.
        val isSameDevice = latestInfo?.id == batteryInfo.id
        if (ivIndicator.visibility == View.VISIBLE && isSameDevice && attrsHelper?.isAod == false) {
            Log.d(TAG, "setBatteryIndicator HIDE_EXIT_ANIM")
            animIndicatorExit?.removeAllListeners()
            animIndicatorExit?.addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    Log.d(TAG, "exitAnim onEnd -> INVISIBLE")
                    // INVISIBLE rather than GONE keeps the indicator's layout space, so the cell
                    // does not reflow when the indicator toggles.
                    ivIndicator.visibility = View.INVISIBLE
                    batteryDeviceIv?.translationY = 0f
                }
            })
            ivIndicator.post {
                Log.d(TAG, "exitAnim post executing")
                cancelAnimator(animIndicatorEnter)
                cancelAnimator(animDeviceEnter)
                animIndicatorExit?.start()
                animDeviceExit?.start()
            }
        } else {
            Log.d(TAG, "setBatteryIndicator HIDE_DIRECT")
            ivIndicator.visibility = View.INVISIBLE
            batteryDeviceIv?.translationY = 0f
        }
    }

    private fun setAodBatteryIndicator(ivIndicator: ImageView, batteryInfo: BatteryInfo) {
        val drawable = parseIndicator(batteryInfo)
        if (drawable != null) {
            ivIndicator.visibility = View.VISIBLE
            ivIndicator.setImageDrawable(drawable)
        } else {
            ivIndicator.visibility = View.GONE
        }
    }

    /**
     * A null helper is treated as non-AOD when picking the icon.
     */
    private fun setBatteryDeviceIcon(ivDevice: ImageView, batteryInfo: BatteryInfo) {
        val icon: Drawable? = with(BatteryConfig) {
            batteryInfo.getDeviceIcon(ivDevice.context, attrsHelper?.isAod ?: false)
        }
        ivDevice.setImageDrawable(icon)
    }

    /**
     * An existing drawable is reused only if it has the type for the current mode; after a switch
     * between AOD and normal, the cast fails and a fresh drawable is installed.
     */
    private fun setBatteryLevel(iv: ImageView, batteryInfo: BatteryInfo) {
        if (attrsHelper?.isAod == true) {
            val drawable = iv.drawable as? BatteryAODLevelDrawable
            // A new drawable gets its color before its level, and in AOD also a 1-pixel-density
            // border, before it is attached.
            val shouldCreateDrawable = (drawable == null) // 第一次需要传入该参数
            if (!shouldCreateDrawable) {
                // When no color resolves, the reused drawable keeps its previous color.
                parseProgressbarColor(batteryInfo)?.apply {
                    drawable!!.setColor(this)
                }
                drawable!!.setBatteryLevel(batteryInfo.level)
            } else {
                val newDrawable = BatteryAODLevelDrawable()
                parseProgressbarColor(batteryInfo)?.apply {
                    newDrawable.setColor(this)
                }
                newDrawable.setBorderWidth(1f, iv.resources.displayMetrics)
                newDrawable.setBatteryLevel(batteryInfo.level)
                iv.setImageDrawable(newDrawable)
            }
        } else {
            val drawable = iv.drawable as? BatteryLevelDrawable
            val shouldCreate = (drawable == null) // 第一次需要传入该参数
            if (!shouldCreate) {
                parseProgressbarColor(batteryInfo)?.apply {
                    drawable!!.setColor(this)
                }
                drawable!!.setBatteryLevel(batteryInfo.level)
            } else {
                val newDrawable = BatteryLevelDrawable()
                parseProgressbarColor(batteryInfo)?.apply {
                    newDrawable.setColor(this)
                }
                newDrawable.setBatteryLevel(batteryInfo.level)
                iv.setImageDrawable(newDrawable)
            }
        }
    }

    private fun parseIndicator(info: BatteryInfo): Drawable? {
        return when (info.status) {
            "CHARGING" -> attrsHelper?.chargingDrawable
            "POWER_SAVE" -> attrsHelper?.powerSaveDrawable
            else -> null
        }
    }

    /**
     * Low battery takes priority and returns the helper's low color, which may itself be null;
     * otherwise a missing normal color yields null.
     */
    private fun parseProgressbarColor(info: BatteryInfo): Int? {
        return when {
            with(BatteryConfig) { info.isLowBattery() } -> attrsHelper?.lowBatteryLevelColor
            else -> {
                val color = attrsHelper?.normalLevelColor ?: return null
                // Light theme outside AOD: a translucent neutral color is used instead
                if (attrsHelper?.isAod == false && !UiUtil.isDarkTheme(context)) {
                    val originalColor = context.getColor(android.R.color.system_neutral1_200)
                    val r = Color.red(originalColor)
                    val g = Color.green(originalColor)
                    val b = Color.blue(originalColor)
                    // 255 × 0.4 = 102, so the neutral color is drawn at about 40% opacity, and the
                    // configured normal color is ignored in this case.
                    val a = (255 * 0.4).roundToInt()
                    return Color.argb(a, r, g, b)
                }
                color
            }
        }
    }

    /**
     * Scales fixed dp sizes by ratio; for example, with ratio 1.5 the device icon becomes 75×45 dp
     * and the indicator 24×24 dp with a 72 dp top margin, all converted to pixels and rounded.
     */
    fun updateRatio(ratio: Float) {
        val context = context
        val deviceW = (UiUtil.dp2px(context, 50) * ratio).roundToInt()
        val deviceH = (UiUtil.dp2px(context, 30) * ratio).roundToInt()
        val indicatorWh = (UiUtil.dp2px(context, 16) * ratio).roundToInt()
        val indicatorMarginTop = (UiUtil.dp2px(context, 48) * ratio).roundToInt()
        // Throws if the layout did not supply these views, since both are asserted non-null.
        batteryDeviceIv!!.let { DisplayUtil.setViewSize(it, deviceW, deviceH) }
        batteryIndicatorIv!!.let {
            DisplayUtil.setViewSize(it, indicatorWh, indicatorWh)
            DisplayUtil.setViewMargin(it, "layout_marginTop", indicatorMarginTop)
        }
    }
}
