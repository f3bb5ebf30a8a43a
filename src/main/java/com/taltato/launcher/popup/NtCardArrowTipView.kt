/*
 * An arrow tip view whose isOfType matches any type value with bit 0x40000000 set, whatever the
 * other bits.
 */
package com.taltato.launcher.popup

import android.content.Context

import com.android.launcher3.views.ArrowTipView

class NtCardArrowTipView @JvmOverloads constructor(context: Context, isPointingUp: Boolean, dimen:Int = 0) :
    ArrowTipView(context, isPointingUp, dimen) {

    override fun isOfType(type: Long): Boolean {
        return (type and 0x40000000L) != 0L
    }
}
