/*
 * Hosts a small battery card that shows either one device's battery cell or a permission prompt.
 * init reads the attribute resources first, then inflates the layout and wires the child views to
 * those resources. Callers push a device list through setBatteryInfo, which picks one device,
 * hands it to the cell view and rebinds the battery click to that device's address. setPermission
 * switches between the battery and permission panels. Battery clicks go to the consumer, and
 * permission clicks go to the listener stored through setOnClickListener.
 */
package com.taltato.cardwidget.battery.view

import android.animation.Animator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.taltato.cardwidget.R
import com.taltato.cardwidget.RemoteServiceView
import com.taltato.cardwidget.battery.AttributeHelper
import com.taltato.cardwidget.battery.BatteryInfo
import com.taltato.cardwidget.battery.BatteryStateManager
import com.taltato.cardwidget.mediaplayer.utils.DisplayUtil
import com.taltato.cardwidget.util.UiUtil
import java.util.function.Consumer
import kotlin.math.roundToInt

@RequiresApi(Build.VERSION_CODES.S)
class BatterySmallContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) :
    RemoteServiceView(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {

    companion object {
        private const val TAG = "SmallContainerView"
    }

    /**
     * Holds the drawables, strings, colors, AOD flag and enter animator read from the XML
     * attributes.
     */
    private val attributeHelper by lazy { AttributeHelper() }

    private var batteryContainer: RelativeLayout? = null
    private var permissionContainer: RelativeLayout? = null
    private var aodPermissionContainer: RelativeLayout? = null
    private var batteryView: BatteryCellView? = null
    private var batteryPermissionIv: ImageView? = null
    private var aodPermissionIv: ImageView? = null
    private var batteryPermissionTv: TextView? = null
    private var iconClickConsumer: Consumer<Pair<View, String>>? = null
    /**
     * Previously shown device. Its address decides whether the enter animation plays.
     */
    private var lastInfo: BatteryInfo? = null
    private var permissionClickListener: OnClickListener? = null
    /**
     * Put on the clicked view's tag so the consumer knows which widget was tapped. It stays null
     * until setBatteryWidgetId is called.
     */
    private var widgetId: Int? = null

    /**
     * A per-view clone of the shared animator, aimed at the battery cell. It is created lazily, so
     * batteryView is already set by initView before first use.
     */
    private val animEnter: Animator? by lazy {
        attributeHelper.animBatteryEnter?.clone()?.apply {
            setTarget(batteryView)
        }
    }

    init {
        // Must run before initView, which reads the resources loaded here.
        attributeHelper.getRemoteResource(attrs, context)
        val view = LayoutInflater.from(context).inflate(R.layout.battery_small_container, this, false)
        addView(view)
        initView(view)
    }

    private fun crossFadeAnimation(
        view: BatteryCellView,
        oldInfo: BatteryInfo?,
        newInfo: BatteryInfo?
    ) {
        // In AOD mode the new info is applied with no animation, and lastInfo is left as it was.
        if (attributeHelper.isAod == true) {
            view.setBatteryInfo(newInfo)
            return
        }
        // Animates only when a device was shown before and the new one has a different address.
        // The first fill and updates for the same device are applied directly.
        if ((oldInfo?.address != newInfo?.address) &&
            (oldInfo != null)
        ) {
            view.setBatteryInfo(newInfo)
            animEnter?.start()
            Log.d(TAG, "crossFadeAnimation start enter animation")
        } else {
            view.setBatteryInfo(newInfo)
            Log.d(TAG, "crossFadeAnimation apply directly without enter animation")
        }
        lastInfo = newInfo
    }

    private fun initView(view: View) {
        batteryContainer = view.findViewById(R.id.battery_container)
        // Clicks are passed on to whichever listener is stored when the click happens, so
        // setOnClickListener can be called before or after inflation.
        permissionContainer = view.findViewById<RelativeLayout>(R.id.layout_battery_permission).apply {
            setOnClickListener {
                permissionClickListener?.onClick(it)
            }
        }
        aodPermissionContainer = view.findViewById(R.id.layout_battery_aod_permission)
        batteryPermissionIv = view.findViewById<ImageView?>(R.id.iv_battery_permission)?.apply {
            background = attributeHelper.permissionBgDrawable
        }
        aodPermissionIv = view.findViewById<ImageView?>(R.id.iv_battery_aod_permission)?.apply {
            setImageDrawable(attributeHelper.aodPermissionDrawable)
        }
        batteryView = view.findViewById<BatteryCellView>(R.id.battery_small_view).apply {
            setAttributeHelper(attributeHelper)
        }
        batteryPermissionTv = view.findViewById<TextView>(R.id.tv_battery_permission).apply {
            attributeHelper.permissionStr?.let {
                text = it
            }
            attributeHelper.permissionTvColor?.let {
                setTextColor(it)
            }
        }
    }

    private fun setBatteryClickListener(str: String) {
        // Replaces any earlier listener, so only the latest chosen address is reported.
        batteryContainer?.setOnClickListener { view: View ->
            view.tag = widgetId
            iconClickConsumer?.accept(Pair(view, str))
        }
    }

    private fun showBatteryUI() {
        // INVISIBLE keeps each panel's layout space, so switching panels does not shift the card.
        permissionContainer?.visibility = INVISIBLE
        aodPermissionContainer?.visibility = INVISIBLE
        batteryView?.visibility = VISIBLE
    }

    private fun showPermissionUI() {
        batteryView?.visibility = INVISIBLE
        // AOD uses its own permission panel, and the two permission panels are never visible at
        // the same time.
        if (attributeHelper.isAod == true) {
            permissionContainer?.visibility = INVISIBLE
            aodPermissionContainer?.visibility = VISIBLE
        } else {
            aodPermissionContainer?.visibility = INVISIBLE
            permissionContainer?.visibility = VISIBLE
        }
    }

    override fun onDataChanged(data: Bundle) {
        // no need
    }

    fun setBatteryInfo(batteryInfoList: ArrayList<BatteryInfo>) {
        Log.d(TAG, "setBatteryInfo list=$batteryInfoList")
        // Non-phone devices first, then higher priority, then higher order. The first entry with a
        // case level is used, else the first entry (a watch before the phone). A one-item list is
        // used as is; an empty list leaves the card as it was.
        val valid = if (batteryInfoList.size > 1) {
            // compareByDescending on a Boolean puts true first, so non-phone devices lead.
            // Example: a phone and a watch and earbuds with a case level give watch and earbuds
            // before the phone, ordered by priority then order. The earbuds are chosen because
            // they have a case level.
            batteryInfoList.sortedWith(compareByDescending<BatteryInfo> { it.deviceType != "PHONE" }
                .thenByDescending { it.priority }
                .thenByDescending { it.order })
                .map {
                    BatteryStateManager.earProductsOnCombine(it).apply {
                        if (deviceType != "PHONE") totalLevel = totalLevel
                    }
                }.let { list -> list.firstOrNull { it.caseLevel != -1 } ?: list.first() }
                .also { Log.d(TAG, "setBatteryInfo valid list = $it") }
        } else {
            batteryInfoList.firstOrNull() ?: return
        }
        // Does nothing if the layout has no battery cell.
        batteryView?.let { crossFadeAnimation(it, lastInfo, valid) }
        // Rebinds on each non-empty update, so a click reports the currently displayed device.
        setBatteryClickListener(valid.address)
    }

    fun setBatteryWidgetId(widgetId: Int) {
        this.widgetId = widgetId
    }

    fun setClickEventConsumer(event: Consumer<Pair<View, String>>) {
        iconClickConsumer = event
    }

    /**
     * Does not make the whole card clickable. The listener is only reached by tapping the
     * permission panel.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        permissionClickListener = listener
    }

    fun setPermission(hasPermission: Boolean) {
        if (hasPermission) {
            showBatteryUI()
        } else {
            showPermissionUI()
        }
    }

    fun setSmallBatteryDisplayRatio(ratio: Float) {
        // The icon is scaled from 18x32 dp, so at ratio 1.5 on a density of 2 it becomes 54x96 px.
        DisplayUtil.setViewSize(
            batteryPermissionIv!!,
            (UiUtil.dp2px(batteryPermissionIv!!.context, 18) * ratio).roundToInt(),
            (UiUtil.dp2px(batteryPermissionIv!!.context, 32) * ratio).roundToInt(),
        )
        batteryView?.updateRatio(ratio)
        // Size is in raw pixels, not sp, so ratio 0.5 gives 25.5 px regardless of screen density.
        batteryPermissionTv?.setTextSize(TypedValue.COMPLEX_UNIT_PX, 51 * ratio)
    }
}
