/*
 * A launcher entry for the private space itself, with a fixed id of -10000 and a title and icon
 * loaded from resources at construction.
 */
package app.privatespace

import android.content.Context
import com.android.launcher3.R
import com.android.launcher3.icons.BitmapInfo
import com.android.launcher3.model.data.AppInfo
import app.binder.BitmapUtils

class PrivateSpaceInfo(context: Context) : AppInfo() {

    init {
        id = -10000

        title = context.getString(R.string.private_space_label)
        appTitle = title
        bitmap = BitmapInfo(
            BitmapUtils.drawableToBitmap(context.getDrawable(R.drawable.private_app_main_logo)!!),
            0
        )
    }
}
