/*
 * Pairs the old and new grid profiles; only new is readable outside.
 */
package app.layoutconfig

import com.android.launcher3.InvariantDeviceProfile

data class PreviewIdpCouple(
    private val old: InvariantDeviceProfile,
    val new: InvariantDeviceProfile,
    val areOldFriend: Boolean
)
