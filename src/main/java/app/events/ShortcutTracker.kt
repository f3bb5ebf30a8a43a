/*
 * Logs app and widget shortcut interactions to two shared event names, telling actions apart only
 * by the integer used value. In launcher_appshortcut, 0 is a use, 1 a tap, 2 an added shortcut, 3
 * an edit and 4 a launch. In laucher_widgetshortcut, 0 is an action, 1 a tap and 2 a use. Launch
 * and edit also notify CardContainer after the event is logged.
 */
package app.events

import android.os.Bundle
import app.layout2.isWidgetItem
import app.layout2.hasItemType
import com.android.launcher3.model.data.ItemInfo
import com.taltato.launcher.BaseApplication
import com.taltato.launcher.ossupport.apptrack.AppTrackProxyWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object ShortcutTracker : CoroutineScope {

    override val coroutineContext = Dispatchers.Default + SupervisorJob()

    fun reportAppShortcutLaunch() {
        val bundle = Bundle()
        bundle.putInt("used", 4)
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("launcher_appshortcut", bundle)
        CardContainer.onAppShortcutLaunch()
    }

    fun reportAppShortcutTap() {
        val bundle = Bundle()
        bundle.putInt("used", 1)
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("launcher_appshortcut", bundle)
    }

    fun reportAppShortcutEdit() {
        val bundle = Bundle()
        bundle.putInt("used", 3)
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("launcher_appshortcut", bundle)
        CardContainer.onAppShortcutEdit()
    }

    fun reportShortcutUsed(itemInfo: ItemInfo) {
        // Widget items go to the widget event with used 2; every other item counts as an app
        // shortcut use with 0.
        if (itemInfo.isWidgetItem()) {
            val bundle = Bundle()
            bundle.putInt("used", 2)
            AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
                .logProductEvent("laucher_widgetshortcut", bundle)
        } else {
            val bundle = Bundle()
            bundle.putInt("used", 0)
            AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
                .logProductEvent("launcher_appshortcut", bundle)
        }
    }

    fun reportShortcutAdded(itemInfo: ItemInfo) {
        // Only items of type 0 are reported; other item types are ignored.
        if (itemInfo.hasItemType(0)) {
            val bundle = Bundle()
            bundle.putInt("used", 2)
            AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
                .logProductEvent("launcher_appshortcut", bundle)
        }
    }

    fun reportWidgetShortcutAction() {
        val bundle = Bundle()
        bundle.putInt("used", 0)
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("laucher_widgetshortcut", bundle)
    }

    fun reportWidgetShortcutTap() {
        val bundle = Bundle()
        bundle.putInt("used", 1)
        AppTrackProxyWrapper.getInstance(BaseApplication.requireApplication())
            .logProductEvent("laucher_widgetshortcut", bundle)
    }
}
