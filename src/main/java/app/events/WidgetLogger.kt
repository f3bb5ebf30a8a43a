package app.events

import android.os.Bundle
import app.layout2.isWidgetItem
import com.android.launcher3.LauncherModel
import com.android.launcher3.model.data.ItemInfo
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.ossupport.apptrack.AppTrackProxyWrapper

/**
 * Reports what happens to widgets and cards on the home screen: a widget removed (with how it was
 * added), a widget's setup opened, a share card opened from its shortcut ("from" says where).
 */
object WidgetLogger {

    fun reportItemDeleted(itemInfo: ItemInfo, model: LauncherModel?) {
        // Only widgets and cards are reported; apps and folders have their own trackers.
        if (!itemInfo.isWidgetItem()) return
        val bundle = Bundle()
        bundle.putInt("add_way", itemInfo.addWay)
        bundle.putInt("span_x", itemInfo.spanX)
        bundle.putInt("span_y", itemInfo.spanY)
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("launcher_widget_remove", bundle)
    }

    fun reportWidgetSetup(from: Int) {
        val bundle = Bundle()
        bundle.putInt("from", from)
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("launcher_widget_setup", bundle)
    }

    fun logShareCardClick(shareId: String, cardName: String, from: Int) {
        val bundle = Bundle()
        bundle.putString("share_id", shareId)
        bundle.putString("card_name", cardName)
        bundle.putInt("from", from)
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("launcher_sharecard_click", bundle)
    }
}
