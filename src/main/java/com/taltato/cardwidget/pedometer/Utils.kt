/*
 * Shared pedometer helpers: midnight timestamps for days counted back from today, localized narrow
 * weekday names, an activity-recognition permission check, and a context's layout direction.
 */
package com.taltato.cardwidget.pedometer

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.icu.util.Calendar
import android.view.View
import androidx.core.content.ContextCompat
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

/**
 * 获取当前时间戳, 精确到天
 */
fun getTodayTimeMillis() = getPastDayTimeMillis(0)

/**
 * Uses the lenient ICU Calendar in the default zone, so stepping DAY_OF_YEAR below 1 rolls into
 * the previous year. For example, pastDay 1 on January 1 yields December 31 at 00:00.
 */
fun getPastDayTimeMillis(pastDay: Int) : Long {
    // 使用Calendar来获取当前日期
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.DAY_OF_YEAR, (calendar[Calendar.DAY_OF_YEAR] - pastDay)) // 回退 pastDay 天
    // 我们只需要日期，所以需要将时分秒都重置为0
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)

    // 获取当前日期的时间戳
    return calendar.timeInMillis
}

/**
 * DayOfWeek.values() starts at Monday, which matches the Monday-first columns of the calendar
 * view.
 */
fun getShortWeekdays(): Array<String> {
    val locale = Locale.getDefault()

    // 获取一周的所有天数
    return DayOfWeek.values().map { day ->
        day.getDisplayName(TextStyle.NARROW, locale)
    }.toTypedArray()
}

fun hasPhysicalPermission(context: Context): Boolean {
    return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED)
}

public fun isRtl(context: Context) = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
