package app.icons

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.UserHandle
import com.android.launcher3.icons.R
import com.android.launcher3.icons.UserBadgeDrawable

object WorkBadgeProvider {
    /**
     * Gets the badge for the given user.
     *
     * @param user The UserHandle of the profile that's being badged.
     * @return The drawable to use as the badge, or null if there is no badge to apply.
     */
    fun getWorkBadge(
        user: UserHandle,
        context: Context,
        isDarkText: Boolean,
    ): Drawable? {
        // Only user identifier 999 gets the framework badge; every other user gets the tinted work
        // badge.
        if (isWorkProfile(user)) {
            val resources = Resources.getSystem()
            val ident =
                resources.getIdentifier(
                    "zzz_dual_app_icon_badge_plain",
                    "drawable",
                    "android",
                )
            // getIdentifier returns 0 when the name is not found, and getDrawable(0) then throws
            // Resources.NotFoundException.
            return if (ident == 0) null else context.getDrawable(ident)
        } else {
            return UserBadgeDrawable(
                context,
                R.drawable.ic_work_app_badge,
                R.color.badge_tint_work,
                isDarkText,
                null,
            )
        }
    }

    fun isWorkProfile(user: UserHandle) = user.identifier == 999
}
