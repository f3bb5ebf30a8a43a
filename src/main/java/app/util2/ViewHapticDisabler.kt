/*
 * Turns off haptic feedback on a view and, through recursion, on every descendant of a ViewGroup.
 */
package app.util2

import android.view.View
import android.view.ViewGroup

// 递归禁用视图及其所有子视图的触觉反馈
fun View.disableHapticFeedback() {
    isHapticFeedbackEnabled = false

    if (this is ViewGroup) {
        for (i in 0 until childCount) {
            getChildAt(i).disableHapticFeedback()
        }
    }
}
