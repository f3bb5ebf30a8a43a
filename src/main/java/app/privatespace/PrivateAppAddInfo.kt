/*
 * A launcher app entry that serves as the add/edit button for private apps and launches the
 * edit-private-apps intent. Its title and icon bitmap follow addMode. updateBitmap reloads them
 * from resources at construction and whenever setAddMode changes the mode.
 */
package app.privatespace

import android.content.Context
import android.graphics.drawable.Drawable
import app.binder.BitmapUtils
import com.android.launcher3.R
import com.android.launcher3.icons.BitmapInfo
import com.android.launcher3.model.data.AppInfo
import launcher.extras.SearchActions

class PrivateAppAddInfo(private val context: Context) : AppInfo() {

    private var addMode = true

    init {
        intent = SearchActions.createEditPrivateAppsIntent()
        appTitle = "0"
        sectionName = "0"
        id = -100

        updateBitmap()
    }

    private fun updateBitmap() {
        val drawable: Drawable
        if (addMode) {
            title = context.getString(R.string.nothing_wallpaper_style_iconpack_add_new_text)
            drawable = context.getDrawable(R.drawable.private_app_ic_add_app)!!
        } else {
            title = context.getString(R.string.share_card_drawer_detail_edit)
            drawable = context.getDrawable(R.drawable.private_app_ic_edit_app)!!
        }
        bitmap = BitmapInfo(BitmapUtils.drawableToBitmap(drawable), 0)
    }

    /**
     * A call with the current mode returns early, so the bitmap is rebuilt only on a real change.
     */
    fun setAddMode(addMode: Boolean) {
        if (this.addMode == addMode) {
            return
        }
        this.addMode = addMode

        updateBitmap()
    }

}
