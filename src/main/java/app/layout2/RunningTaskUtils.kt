/*
 * Null-tolerant running-task checks that are false for a null task. They compare the top
 * activity's package or class, or the base intent's package, against fixed names.
 */
package app.layout2

import android.app.ActivityManager

private val BREATH_ACTIVITY_CLASS_NAMES = listOf("com.taltato.hearthstone.breath.ui.BreathExerciseActivity")

val ActivityManager.RunningTaskInfo?.isCardServiceTask: Boolean
    get() = this?.topActivity?.packageName == "com.taltato.cardservice"

val ActivityManager.RunningTaskInfo?.isCalendarTask: Boolean
    get() = this?.baseIntent?.let { it.`package` ?: it.component?.packageName }?.let { pkg ->
        pkg == "com.google.android.calendar"
    } ?: false

val ActivityManager.RunningTaskInfo?.isBreathExerciseActivityTask: Boolean
    get() = BREATH_ACTIVITY_CLASS_NAMES.contains(this?.topActivity?.className)

val ActivityManager.RunningTaskInfo?.shouldShowScreenshot: Boolean
    get() = this.isCalendarTask || this.isCardServiceTask
