package icon

import android.app.Application
import app.launcher.DependencyHolder
import icon.pack.ForceRenderSettingsListener

/**
 * Starts the launcher's icon settings with the application: the installed icon packs are looked
 * up, and the icons are drawn again whenever the icon pack switch changes (a change of the forced
 * themed rendering is the model's: NothingIconForceRenderUpdateTask redraws the icons it concerns).
 */
object IconInitializer {
    fun init(app: Application) {
        val holder = DependencyHolder.getInstance(app)
        holder.loadIconPacks(app)
        holder.addForceRenderSettingsListener(object : ForceRenderSettingsListener {
            override fun onApplyStatusChanged(isApplied: Boolean) = holder.updateTheme()
        })
    }
}
