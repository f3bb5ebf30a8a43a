/*
 * Reads a battery card's styling from a layout's AttributeSet through the AttributeResolver helper
 * and keeps the results in public nullable fields for the view that owns this object.
 * getRemoteResource builds a lookup that pairs each attribute id resolved by name in the given
 * context with the matching local R.attr id. It asks the helper which of those entries are present
 * in attrs, then loads each present one as a string, boolean, Animator, Drawable or color. A field
 * whose attribute is absent keeps its current value, so the fields hold loaded values only after
 * getRemoteResource has run.
 */
package com.taltato.cardwidget.battery

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import animattr.AttributeResolver
import com.taltato.cardwidget.R

class AttributeHelper {
    // 切换动画
    var animChargingEnter: Animator? = null
    var animChargingExit: Animator? = null
    var animDeviceEnter: Animator? = null
    var animDeviceExit: Animator? = null
    var animBatteryEnter: Animator? = null
    var animBatteryExit: Animator? = null

    // 电量指示值
    var normalLevelColor: Int? = null
    var lowBatteryLevelColor: Int? = null
    var batteryLevelTvColor: Int? = null
    var permissionTvColor: Int? = null

    // permission页
    var aodPermissionDrawable: Drawable? = null
    var chargingDrawable: Drawable? = null
    var powerSaveDrawable: Drawable? = null
    var permissionBgDrawable: Drawable? = null
    var permissionStr: String? = null

    /**
     * Starts as false, but the isAod branch in getRemoteResource stores null if it runs while
     * attrs is null, so readers still have to handle null.
     */
    var isAod: Boolean? = false

    /**
     * Can be called more than once; each call overwrites only the fields whose attribute the
     * helper reports for attrs and leaves the others as they were.
     */
    fun getRemoteResource(
        attrs: AttributeSet?,
        context: Context
    ) {
        val helper = AttributeResolver.helper
        // Keys are ids found by attribute name through the passed context, and values are this
        // module's R.attr ids. The when below matches on the R.attr side, so the string name and
        // the R.attr constant in each pair must name the same attribute.
        val attrsMap = mapOf(
            helper.getAttrResourceId(context, "permissionStr") to R.attr.permissionStr,
            helper.getAttrResourceId(context, "isAod") to R.attr.isAod,
            helper.getAttrResourceId(context, "animChargingEnter") to R.attr.animChargingEnter,
            helper.getAttrResourceId(context, "animChargingExit") to R.attr.animChargingExit,
            helper.getAttrResourceId(context, "animDeviceEnter") to R.attr.animDeviceEnter,
            helper.getAttrResourceId(context, "animDeviceExit") to R.attr.animDeviceExit,
            helper.getAttrResourceId(context, "animBatteryEnter") to R.attr.animBatteryEnter,
            helper.getAttrResourceId(context, "animBatteryExit") to R.attr.animBatteryExit,

            helper.getAttrResourceId(context, "aodPermissionDrawable") to R.attr.aodPermissionDrawable,
            helper.getAttrResourceId(context, "chargingDrawable") to R.attr.chargingDrawable,
            helper.getAttrResourceId(context, "powerSaveDrawable") to R.attr.powerSaveDrawable,
            helper.getAttrResourceId(context, "permissionBgDrawable") to R.attr.permissionBgDrawable,

            helper.getAttrResourceId(context, "normalLevelColor") to R.attr.normalLevelColor,
            helper.getAttrResourceId(context, "lowBatteryLevelColor") to R.attr.lowBatteryLevelColor,
            helper.getAttrResourceId(context, "batteryLevelTvColor") to R.attr.batteryLevelTvColor,
            helper.getAttrResourceId(context, "permissionTvColor") to R.attr.permissionTvColor,
        )

        // Each entry of the result is destructured below as an R.attr id and the value the typed
        // getters receive as attr.
        val index = helper.getAttributeIndexMap(attrs, attrsMap)

        index.forEach { (resId, attr) ->
            when (resId) {
                R.attr.permissionStr -> {
                    // Every branch uses attrs?.let, so a null AttributeSet writes null into the
                    // field instead of calling the helper.
                    permissionStr = attrs?.let {
                        helper.getStringAttribute(context, it, attr)
                    }
                }

                R.attr.isAod -> {
                    isAod = attrs?.let {
                        helper.getBooleanAttribute(context, it, attr, false)
                    }
                }

                R.attr.animChargingEnter -> {
                    animChargingEnter = attrs?.let {
                        helper.loadAnimator(context, it, attr)
                    }
                }

                R.attr.animChargingExit -> {
                    animChargingExit = attrs?.let {
                        helper.loadAnimator(context, it, attr)
                    }
                }

                R.attr.animDeviceEnter -> {
                    animDeviceEnter = attrs?.let { helper.loadAnimator(context, it, attr) }
                }

                R.attr.animDeviceExit -> {
                    animDeviceExit = attrs?.let { helper.loadAnimator(context, it, attr) }
                }

                R.attr.animBatteryEnter -> {
                    animBatteryEnter = attrs?.let { helper.loadAnimator(context, it, attr) }
                }

                R.attr.animBatteryExit -> {
                    animBatteryExit = attrs?.let { helper.loadAnimator(context, it, attr) }
                }

                R.attr.aodPermissionDrawable -> {
                    aodPermissionDrawable = attrs?.let { helper.getDrawableAttribute(context, it, attr) }
                }

                R.attr.chargingDrawable -> {
                    chargingDrawable = attrs?.let { helper.getDrawableAttribute(context, it, attr) }
                }

                R.attr.powerSaveDrawable -> {
                    powerSaveDrawable = attrs?.let { helper.getDrawableAttribute(context, it, attr) }
                }

                R.attr.permissionBgDrawable -> {
                    permissionBgDrawable = attrs?.let { helper.getDrawableAttribute(context, it, attr) }
                }

                // The color fields are nullable Int, so null (nothing loaded yet, or attrs null)
                // stays distinct from a loaded color value of 0.
                R.attr.normalLevelColor -> {
                    normalLevelColor = attrs?.let { helper.getColorAttribute(context, it, attr) }
                }

                R.attr.lowBatteryLevelColor -> {
                    lowBatteryLevelColor = attrs?.let { helper.getColorAttribute(context, it, attr) }
                }

                R.attr.batteryLevelTvColor -> {
                    batteryLevelTvColor = attrs?.let { helper.getColorAttribute(context, it, attr) }
                }

                R.attr.permissionTvColor -> {
                    permissionTvColor = attrs?.let { helper.getColorAttribute(context, it, attr) }
                }
            }
        }
    }
}
